/*
 * Runnable that reports a failure to the owning RequestMonitor's error listener, as a
 * RuntimeException whose message is a fixed prefix followed by the monitor's target.
 */
package vue.exam.driver.ui.components.webresponse;

class DetailedFailureTask implements Runnable {

	private static final String strings = decode("");
	
	final RequestMonitor owner;
	
	DetailedFailureTask(RequestMonitor owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		// String concatenation renders a null target as the text null instead of throwing.
		owner.errorListener.onError(new RuntimeException(strings + owner.target));
	}

	// Reverses the XOR masking of the embedded string literal
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int idx = 0; idx < chars.length; idx++) {
			int mask;
			// The mask repeats every five characters, so index 7 uses the case 2 mask.
			switch (idx % 5) {
				case 0:
					mask = 41;
					break;
				case 1:
					mask = 51;
					break;
				case 2:
					mask = 79;
					break;
				case 3:
					mask = 4;
					break;
				default:
					mask = 121;
					break;
			}
			chars[idx] = (char) (chars[idx] ^ mask);
		}
		return new String(chars).intern();
	}
}
