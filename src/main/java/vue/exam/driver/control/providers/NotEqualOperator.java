package vue.exam.driver.control.providers;

/**
 * The comparison operator "!=": the variable differs from the value.
 */
final class NotEqualOperator extends ComparisonOperator {

    NotEqualOperator() {
        super("!=");
    }

    @Override
    protected boolean matchesResult(int result) {
        return result != 0;
    }
}
