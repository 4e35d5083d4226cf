package vue.exam.driver.ui.components.legacyexternalitem.score;

/**
 * Which response an external item is asked for.
 */
public enum ResponseType {
    /** The response the candidate gave. */
    CANDIDATE_RESPONSE,
    /** The correct response. */
    CORRECT_RESPONSE
}
