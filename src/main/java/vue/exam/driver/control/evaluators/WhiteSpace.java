package vue.exam.driver.control.evaluators;

/**
 * How white space in a response (or a text) is treated before it is compared.
 */
public enum WhiteSpace {
	/** Leave the text as it is. */
	PRESERVE("preserve") {
		@Override
		public String applyStrategy(final String text) {
			return text;
		}
	},
	/** Remove white space at both ends. */
	TRIM("trim") {
		@Override
		public String applyStrategy(final String text) {
			return text == null ? null : text.trim();
		}
	},
	/** Trim, and collapse each run of white space inside to a single blank. */
	NORMALIZE("normalize") {
		@Override
		public String applyStrategy(final String text) {
			return text == null ? null : text.trim().replaceAll("\\s+", " "); //$NON-NLS-1$ //$NON-NLS-2$
		}
	},
	/** Remove all white space. */
	REMOVE("remove") {
		@Override
		public String applyStrategy(final String text) {
			return text == null ? null : text.replaceAll("\\s+", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
	};

	private final String label;

	private WhiteSpace(final String label) {
		this.label = label;
	}

	/**
	 * Apply this treatment to a text.
	 * 
	 * @param text
	 *            The text, may be <code>null</code>
	 * @return The treated text, <code>null</code> for <code>null</code>
	 */
	public abstract String applyStrategy(String text);

	/**
	 * @param label
	 *            The authored name of the treatment, case is ignored
	 * @return The treatment; {@link #PRESERVE} if the label is
	 *         <code>null</code> or empty
	 * @throws IllegalArgumentException
	 *             If the label names no treatment
	 */
	public static WhiteSpace selectorFromString(final String label) {
		if (label == null || label.trim().length() == 0) {
			return PRESERVE;
		}
		for (final WhiteSpace selector : values()) {
			if (selector.label.equalsIgnoreCase(label.trim())) {
				return selector;
			}
		}
		throw new IllegalArgumentException("Unknown white space treatment: " + label); //$NON-NLS-1$
	}
}
