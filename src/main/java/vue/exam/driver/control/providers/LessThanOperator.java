package vue.exam.driver.control.providers;

/**
 * The comparison operator "<": the variable is less than the value.
 */
final class LessThanOperator extends ComparisonOperator {

    LessThanOperator() {
        super("<");
    }

    @Override
    protected boolean matchesResult(int result) {
        return result < 0;
    }
}
