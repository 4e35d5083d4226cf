package vue.exam.driver.control.providers.evaluation;

import com.vue.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.driver.control.evaluators.StringVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.evaluators.VariableType;
import vue.exam.driver.control.providers.EvaluationInput;

/**
 * A pass/fail cut: the pass value if a score reaches the cut score, the fail value otherwise.
 * <p>
 * Parameters: {@link AttributeKey#INPUT_VARNAME} the score, {@link AttributeKey#MIN} the cut score,
 * {@link AttributeKey#VARIABLE_TYPE} the type the score is compared as (an integer score is compared with
 * the whole part of the cut; decimal by default), {@link AttributeKey#PASS_VALUE} and
 * {@link AttributeKey#FAIL_VALUE}. The outcome is the variable {@link #OUTCOME_NAME}.
 * </p>
 */
public class PassFailEvaluator extends BaseEvaluationEngine {

    /** The name of the outcome variable. */
    public static final String OUTCOME_NAME = "outcome"; //$NON-NLS-1$

    @Override
    public EvaluationEngineType getEngineType() {
        return EvaluationEngineType.PASS_FAIL_EVALUATOR;
    }

    @Override
    protected EvaluationTask[] createEvaluators(final ContentNode node) {
        final ContentNode params = (ContentNode) node.getAttribute(AttributeKey.EVALUATION_PARAMETERS);
        Validator.notNull("parameters", params); //$NON-NLS-1$
        final String scoreName = (String) params.getAttribute(AttributeKey.INPUT_VARNAME);
        final Double cut = (Double) params.getAttribute(AttributeKey.MIN);
        final VariableType type = (VariableType) params.getAttribute(AttributeKey.VARIABLE_TYPE);
        final String passValue = (String) params.getAttribute(AttributeKey.PASS_VALUE);
        final String failValue = (String) params.getAttribute(AttributeKey.FAIL_VALUE);
        Validator.notNull("scoreName", scoreName); //$NON-NLS-1$
        Validator.notNull("cut", cut); //$NON-NLS-1$
        Validator.notNull("passValue", passValue); //$NON-NLS-1$
        Validator.notNull("failValue", failValue); //$NON-NLS-1$
        final ThresholdOutcome outcome = new ThresholdOutcome(this, scoreName, cut,
                type == null ? VariableType.DOUBLE : type, passValue, failValue, null);
        return new EvaluationTask[] { new EvaluationTask() {
            @Override
            public Variable evaluate(final EvaluationInput input) {
                return new StringVariable(OUTCOME_NAME, ThresholdOutcome.outcomeOf(outcome));
            }

            @Override
            public String getName() {
                return OUTCOME_NAME;
            }
        } };
    }
}
