/*
 * Produces a string variable named after the conditional pass/fail engine. It picks one of two
 * fixed values by testing a condition against the content key of the node in the owner's provider
 * context.
 */
package vue.exam.driver.control.providers.evaluation;

import com.vue.util.Validator;

import vue.exam.driver.control.evaluators.StringVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.ConditionEvaluator;
import vue.exam.driver.control.providers.EvaluationInput;

/**
 * The pass value if the passing condition holds for the content of the provider, the fail value otherwise.
 */
final class ConditionalPassFailTask implements EvaluationTask {

    private final ConditionalPassFailEvaluator owner;

    private final ConditionEvaluator condition;

    private final String failValue;

    private final String passValue;

    ConditionalPassFailTask(final ConditionalPassFailEvaluator owner, final ConditionEvaluator condition,
            final String failValue, final String passValue, final EvaluationMarker token) {
        // All four values must be non-null, so evaluate can return either value without a null
        // check.
        Validator.notNull("owner", owner); //$NON-NLS-1$
        Validator.notNull("condition", condition); //$NON-NLS-1$
        Validator.notNull("failValue", failValue); //$NON-NLS-1$
        Validator.notNull("passValue", passValue); //$NON-NLS-1$
        this.owner = owner;
        this.condition = condition;
        this.failValue = failValue;
        this.passValue = passValue;
    }

    @Override
    public Variable evaluate(final EvaluationInput input) {
        // Only an exact TRUE result passes; any other ConditionResult gives the fail value. The
        // input is not consulted. The content key is read through the owner's journal at call
        // time, so the result follows the current provider context.
        final boolean passed = condition.evaluate(owner.getJournal().getProviderContext().getContentNode()
                .getContentKey()) == ConditionEvaluator.ConditionResult.TRUE;
        return new StringVariable(getName(), passed ? passValue : failValue);
    }

    @Override
    public String getName() {
        return ConditionalPassFailEvaluator.ENGINE_NAME;
    }
}
