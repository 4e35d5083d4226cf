/*
 * Reports the number of items an adaptive ACT section delivers, and every evaluation returns the
 * same default limit constant whatever the input.
 */
package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.evaluators.IntegerVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.EvaluationInput;

/**
 * The number of items an adaptive ACT section delivers.
 */
final class LimitEvaluator implements EvaluationTask {

    LimitEvaluator(final ACTAdaptiveSectionEvaluator owner) {
        // The owner is only checked for null and is not kept.
        com.vue.util.Validator.notNull("owner", owner); //$NON-NLS-1$
    }

    @Override
    public Variable evaluate(final EvaluationInput input) {
        return new IntegerVariable(getName(), ACTAdaptiveSectionEvaluator.DEFAULT_LIMIT);
    }

    @Override
    public String getName() {
        return ACTAdaptiveSectionEvaluator.KEY_SIXTH;
    }
}
