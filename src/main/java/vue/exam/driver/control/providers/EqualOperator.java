package vue.exam.driver.control.providers;

/**
 * The comparison operator "==": the variable equals the value.
 */
final class EqualOperator extends ComparisonOperator {

    EqualOperator() {
        super("==");
    }

    @Override
    protected boolean matchesResult(int result) {
        return result == 0;
    }
}
