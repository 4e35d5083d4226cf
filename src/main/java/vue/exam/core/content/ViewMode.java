package vue.exam.core.content;

/**
 * How content is shown: to the candidate, or to an author with the response rules and feedback.
 */
public enum ViewMode {
	CANDIDATE, AUTHOR, FEEDBACK, RULES;

	/**
	 * Returns the mode named by the text (case is ignored), {@link #CANDIDATE} for <code>null</code> or
	 * empty text.
	 *
	 * @throws IllegalArgumentException if the text names no mode
	 */
	public static ViewMode valueFromString(String text) {
		if (text == null || text.trim().length() == 0) {
			return CANDIDATE;
		}
		return valueOf(text.trim().toUpperCase());
	}
}
