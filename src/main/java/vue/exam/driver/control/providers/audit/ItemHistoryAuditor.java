package vue.exam.driver.control.providers.audit;

/**
 * The item history audit: what is recorded of an item each time the candidate leaves it.
 *
 * @see ItemHistoryRecord
 */
public final class ItemHistoryAuditor
{
    /** The fields of an item history record, in the column order of the result file. */
    public enum HistoryField
    {
        /** The state of the exam when the record was taken. */
        EXAM_STATE,
        /** The response given. */
        RESPONSE,
        /** The response in its alternative (display) form. */
        ALT_RESPONSE,
        /** Whether the response is correct. */
        IS_CORRECT,
        /** The time spent on the item, in seconds. */
        TIME_SECONDS,
        /** The weight of the item. */
        WEIGHT,
        /** The time spent on the item, in milliseconds. */
        TIME_MILLESECONDS,
        /** The time spent commenting. */
        COMMENT_TIME,
        /** The time spent on a plot. */
        PLOT_TIME,
        /** The ability estimate after the response. */
        THETA,
        /** The standard error of the estimate. */
        SEM,
        /** The revision GUID of the item. */
        GUID
    }

    private ItemHistoryAuditor()
    {
    }
}
