package vue.exam.driver.control.providers;

/**
 * The comparison operator ">=": the variable is at least the value.
 */
final class GreaterOrEqualOperator extends ComparisonOperator {

    GreaterOrEqualOperator() {
        super(">=");
    }

    @Override
    protected boolean matchesResult(int result) {
        return result >= 0;
    }
}
