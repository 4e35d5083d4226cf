/*
 * Exposes the standard error held by the ability estimator as a decimal variable under the IRT
 * error variable name. Each evaluation reads the estimator's current value, so the result reflects
 * whatever estimate the estimator holds at call time.
 */
package vue.exam.driver.control.providers.evaluation;

import com.vue.util.Validator;

import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.EvaluationInput;

/**
 * The standard error of the ability estimate.
 */
final class StandardErrorTask implements EvaluationTask {

    private final AbilityEstimator ability;

    StandardErrorTask(final AbilityEstimator ability, final EvaluationMarker token) {
        Validator.notNull("ability", ability); //$NON-NLS-1$
        this.ability = ability;
    }

    @Override
    public Variable evaluate(final EvaluationInput input) {
        return new DoubleVariable(getName(), ability.getStandardError());
    }

    @Override
    public String getName() {
        return IRTEvaluator.ERROR_VARIABLE;
    }
}
