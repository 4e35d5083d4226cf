package vue.exam.driver.control.providers;

/**
 * The comparison operator ">": the variable is greater than the value.
 */
final class GreaterThanOperator extends ComparisonOperator {

    GreaterThanOperator() {
        super(">");
    }

    @Override
    protected boolean matchesResult(int result) {
        return result > 0;
    }
}
