package vue.exam.driver.control.providers;

/**
 * The comparison operator "<=": the variable is at most the value.
 */
final class LessOrEqualOperator extends ComparisonOperator {

    LessOrEqualOperator() {
        super("<=");
    }

    @Override
    protected boolean matchesResult(int result) {
        return result <= 0;
    }
}
