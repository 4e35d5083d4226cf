/*
 * Supplies an evaluation engine whose one output is a constant. createEvaluators needs a
 * definition with exactly one outcome variable. It takes that variable's declared type and the
 * VALUE text from the evaluation parameters node. It has the type build a variable from that text
 * and returns it in a single VariableBinding under the fixed variableName.
 */
package vue.exam.driver.control.providers.evaluation;

import com.vue.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.driver.control.evaluators.VariableType;

/**
 * Evaluator that assigns a constant value.
 */
public final class ConstantEvaluator extends BaseEvaluationEngine
{
    public static final String variableName = decode("YM[y\004[LA"); // "constant"

    /** Masked message texts, restored on class load. */
    private static final String[] STRINGS = {decode(""), decode(""), decode("IPV")};

    public static final VariableType variableType = VariableType.INTEGER;

    /**
     * Restores a masked string by XOR-ing each character with a repeating five-value key.
     * @param encoded Masked text.
     * @return Restored, interned text.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int mask;
            // Example of key selection: index 3 uses mask 10, and index 9 gives 9 % 5 = 4, which
            // falls to the default mask 112.
            switch (index % 5)
            {
                case 0:
                    mask = 58;
                    break;
                case 1:
                    mask = 34;
                    break;
                case 2:
                    mask = 53;
                    break;
                case 3:
                    mask = 10;
                    break;
                default:
                    mask = 112;
                    break;
            }
            chars[index] = (char)(chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    /** {@inheritDoc} */
    @Override
    public EvaluationEngineType getEngineType()
    {
        return EvaluationEngineType.CONSTANT_EVALUATOR;
    }

    /** {@inheritDoc} */
    @Override
    protected EvaluationTask[] createEvaluators(ContentNode definition)
    {
        Validator.notNull(STRINGS[2], definition);

        ContentNode[] variables = (ContentNode[])definition.getAttribute(AttributeKey.OUTCOME_VARIABLES);
        Validator.notNull(STRINGS[1], variables);
        // Zero or several outcome variables fail this check. For example, a length of 2 is not
        // equal to 1.
        Validator.isEqual(STRINGS[0], 1, variables.length);
        // The type comes from the outcome variable node, so it decides how the constant text is
        // parsed.
        VariableType type = (VariableType)variables[0].getAttribute(AttributeKey.VARIABLE_TYPE);

        // The evaluation parameters node has to be present. Its VALUE attribute holds the constant
        // in text form.
        String paramString =
                (String)((ContentNode)definition.getAttribute(AttributeKey.EVALUATION_PARAMETERS)).
                getAttribute(AttributeKey.VALUE);

        // The variable is named variableName whatever name the outcome variable declares.
        return new EvaluationTask[]{new VariableBinding(variableName, type.makeVariable(variableName, paramString))};
    }
}
