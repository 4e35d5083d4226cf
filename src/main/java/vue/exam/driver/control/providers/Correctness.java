package vue.exam.driver.control.providers;

/**
 * The state of the answers given so far in an adaptive section.
 */
public enum Correctness {
    /** Nothing answered yet. */
    INITIAL,
    /** Every answer correct. */
    ALL_CORRECT,
    /** Every answer incorrect. */
    ALL_INCORRECT,
    /** Correct and incorrect answers. */
    MIXED
}
