package vue.exam.driver.control.providers.evaluation;

import com.vue.util.Validator;

import vue.exam.driver.control.evaluators.StringVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.EvaluationInput;

/**
 * The estimation status: the identifier of the last item after which the estimate had to fall back from
 * the iteration to the likelihood peak search (empty if it never did).
 */
final class BayesianEstimateTask implements EvaluationTask {

    private final AbilityEstimator ability;

    BayesianEstimateTask(final AbilityEstimator ability, final EvaluationMarker token) {
        Validator.notNull("ability", ability); //$NON-NLS-1$
        this.ability = ability;
    }

    @Override
    public Variable evaluate(final EvaluationInput input) {
        // brings the estimate up to date with the journal first
        ability.getEstimate();
        return new StringVariable(getName(), ability.getLastItemId());
    }

    @Override
    public String getName() {
        return IRTEvaluator.STATUS_VARIABLE;
    }
}
