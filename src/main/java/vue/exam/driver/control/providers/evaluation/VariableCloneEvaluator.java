/*
 * Builds the task list for a clone evaluation node. It reads the node's single outcome variable
 * for its type and default value, then hands those, the node's evaluation parameters, the journal,
 * and the stored registry and sequencer to one VariableResolver. The registry and sequencer are
 * fixed at construction and reused by every createEvaluators call.
 */
package vue.exam.driver.control.providers.evaluation;

import com.vue.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.driver.control.evaluators.VariableType;
import vue.exam.driver.control.providers.ProviderRegistry;
import vue.exam.driver.control.sequencing.Sequencer;

// Evaluator that copies one variable into another
public final class VariableCloneEvaluator extends BaseEvaluationEngine {
    public static final String OUTPUT_NAME = "output"; //$NON-NLS-1$

    private static final String[] MESSAGES = {
    ""              //$NON-NLS-1$
    , ""            //$NON-NLS-1$
    , ""            //$NON-NLS-1$
    , ""            //$NON-NLS-1$
    , ""            //$NON-NLS-1$
    };

    private ProviderRegistry provider;
    private Sequencer sequencer;

    /**
     * Both collaborators go through Validator.notNull before being stored; each later
     * createEvaluators call passes them on to the resolver.
     */
    public VariableCloneEvaluator(final ProviderRegistry provider, final Sequencer sequencer) {
        Validator.notNull(MESSAGES[3], provider);
        Validator.notNull(MESSAGES[4], sequencer);
        this.provider = provider;
        this.sequencer = sequencer;
    }

    @Override
    public EvaluationEngineType getEngineType() {
        return EvaluationEngineType.CLONE_EVALUATOR;
    }

    @Override
    protected EvaluationTask[] createEvaluators(final ContentNode node) {
        Validator.notNull(MESSAGES[2], node);

        // grab the output variable (only one is supported)
        final ContentNode[] outcomeVariables = (ContentNode[]) node.getAttribute(AttributeKey.OUTCOME_VARIABLES);
        Validator.notNull(MESSAGES[0], outcomeVariables);
        // Exactly one outcome variable is allowed, so a node that declares zero or two outcome
        // variables fails here before any of its attributes are read.
        Validator.isEqual(MESSAGES[1], 1, outcomeVariables.length);

        // determining data type from output variable
        final VariableType variableType = (VariableType) outcomeVariables[0].getAttribute(AttributeKey.VARIABLE_TYPE);
        final String defaultValue = (String) outcomeVariables[0].getAttribute(AttributeKey.VARIABLE_DEFAULT_VALUE);

        final ContentNode parameters = (ContentNode) node.getAttribute(AttributeKey.EVALUATION_PARAMETERS);
        final VariableResolver resolver =
        new VariableResolver(this.provider, this.sequencer, this.getJournal(), parameters, variableType, defaultValue, null);

        // Returns a one-element array holding just the resolver.
        return new EvaluationTask[] { resolver };
    }
}
