/*
 * Publishes the candidate's current ability estimate as a double variable named
 * IRTEvaluator.ESTIMATE_VARIABLE.
 */
package vue.exam.driver.control.providers.evaluation;

import com.vue.util.Validator;

import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.EvaluationInput;

/**
 * The ability (theta) estimate of the candidate.
 */
final class ThetaEstimateTask implements EvaluationTask {

    private final AbilityEstimator ability;

    ThetaEstimateTask(final AbilityEstimator ability, final EvaluationMarker token) {
        Validator.notNull("ability", ability); //$NON-NLS-1$
        this.ability = ability;
    }

    @Override
    public Variable evaluate(final EvaluationInput input) {
        // The estimate is read from the estimator on every call, so each evaluation reflects its
        // latest state.
        return new DoubleVariable(getName(), ability.getEstimate());
    }

    @Override
    public String getName() {
        return IRTEvaluator.ESTIMATE_VARIABLE;
    }
}
