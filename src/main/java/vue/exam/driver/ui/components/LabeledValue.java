/*
 * Immutable holder of a single label, whose toString fills a format string with the runtime class
 * name and the label.
 */
package vue.exam.driver.ui.components;

public class LabeledValue implements ComponentState2 {

	private final String label;

	private static final String toStringFormat;
	static {

		// Each character is XORed with a key chosen by its index mod 5, and the result is interned
		// once at class load.
		final char[] chars = "".toCharArray();
		final String decoded;
		{
			for (int i = 0; i < chars.length; i++) {
				int key;

				switch (i % 5) {
					case 0: key = 119; break;
					case 1: key = 54; break;
					case 2: key = 98; break;
					case 3: key = 57; break;
					default: key = 115; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			decoded = String.valueOf(chars).intern();
		}
		toStringFormat = decoded;
	}

	public LabeledValue(final String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public String toString() {
		// getClass() gives the runtime class, so a subclass prints its own name.
		return String.format(toStringFormat, getClass().getName(), getLabel());
	}
}
