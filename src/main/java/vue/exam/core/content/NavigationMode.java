package vue.exam.core.content;

/**
 * How the candidate may navigate the items of a section: only forward, or freely.
 */
public enum NavigationMode {
	LINEAR, NONLINEAR;

	/**
	 * Returns the mode named by the text (case is ignored), {@link #NONLINEAR} for <code>null</code> or
	 * empty text.
	 *
	 * @throws IllegalArgumentException if the text names no mode
	 */
	public static NavigationMode fromString(String text) {
		if (text == null || text.trim().length() == 0) {
			return NONLINEAR;
		}
		return valueOf(text.trim().toUpperCase());
	}
}
