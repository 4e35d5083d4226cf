package vue.exam.core.content;

/**
 * The kinds of review the candidate can be offered.
 */
public enum ReviewType {
	PRESCORE("Review"),
	POSTSCORE("Score review"),
	COMMENT("Comment review");

	private final String label;

	ReviewType(String label) {
		this.label = label;
	}

	/**
	 * Returns the label shown for a review of this type.
	 */
	public String getLabel() {
		return label;
	}
}
