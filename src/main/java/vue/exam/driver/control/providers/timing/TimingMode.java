package vue.exam.driver.control.providers.timing;

/**
 * The kinds of time a section's timer keeps apart.
 */
public enum TimingMode {
    /** Time spent on the section's items. */
    SECTION_TIMING,
    /** Time spent in a review before scoring. */
    PRE_SCORE_REVIEW_TIMING,
    /** Time spent in a review after scoring. */
    POST_SCORE_REVIEW_TIMING,
    /** Time spent in a comment review. */
    COMMENT_REVIEW_TIMING
}
