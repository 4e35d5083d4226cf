package vue.exam.core.content;

/**
 * Where the maximum likelihood estimate of the IRT evaluator starts: at the previous estimate
 * ({@link #mode}) or at the root found by bisection ({@link #mode_by_root}).
 */
public enum MaximumLikelihoodPreviousEstimateMode {
	mode, mode_by_root;

	/**
	 * Returns the mode named by the text (case is ignored), {@link #mode} for <code>null</code> or empty
	 * text.
	 *
	 * @throws IllegalArgumentException if the text names no mode
	 */
	public static MaximumLikelihoodPreviousEstimateMode fromString(String text) {
		if (text == null || text.trim().length() == 0) {
			return mode;
		}
		return valueOf(text.trim().toLowerCase());
	}
}
