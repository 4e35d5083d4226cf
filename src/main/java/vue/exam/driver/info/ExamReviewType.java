package vue.exam.driver.info;

/**
 * The kind of review a delivery of an exam is, if any.
 */
public enum ExamReviewType {

    /** No review type was given. */
    NOT_DEFINED,
    /** The delivery is a candidate's exam, not a review. */
    NO_REVIEW,
    /** A review of the exam's content (items and keys) by its authors. */
    CONTENT_REVIEW,
    /** A review of a candidate's recorded delivery. */
    RESULT_REVIEW
}
