package vue.exam.core.script.api;

/**
 * The kinds of operator in a response rule: comparisons of one response with a target value,
 * and logical operators over subordinate operators.
 */
public enum ResponseOperatorType {

    /** All subordinates hold. */
    AND(false),
    /** At least one subordinate holds. */
    OR(false),
    /** The subordinate does not hold. */
    NOT(false),
    /** Always holds. */
    TRUE(false),
    /** Decided by the external essay scoring service. */
    IWS(false),
    /** The response equals the target. */
    EQUAL(true),
    /** The response is greater than the target. */
    GREATER_THAN(true),
    /** The response is less than the target. */
    LESS_THAN(true),
    /** The response gives the target order of a list. */
    ORDERED_LIST(true),
    /** The response was not answered. */
    UNANSWERED(true),
    /** The response is locked. */
    RESPONSE_LOCKED(true),
    /** Cheating was detected on the response. */
    CHEATING_OCCURRED(true),
    /** The response is compared by an external component. */
    EXTERNAL(true);

    private final boolean comparison;

    private ResponseOperatorType(boolean comparison) {
        this.comparison = comparison;
    }

    /**
     * @return true for an operator comparing one response, false for a logical operator over subordinates
     */
    public boolean isComparisonOperator() {
        return comparison;
    }
}
