/*
 * Builds the single evaluation task for a conditional pass/fail grade engine. createEvaluators
 * checks that the definition is an evaluation node whose parameter node has the conditional
 * pass/fail type and a passing condition. It then reads the pass and fail values, obtains a
 * condition evaluator from the bean factory, configures it with that condition, and wraps them in
 * one ConditionalPassFailTask. The factory given to the constructor is the only instance state.
 */
package vue.exam.driver.control.providers.evaluation;

import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.providers.ConditionEvaluator;

/**
 * Evaluator that yields the configured pass or fail value according to a passing condition.
 */
public class ConditionalPassFailEvaluator extends BaseEvaluationEngine
{
    public static final String ENGINE_NAME = decode("");

    /** Masked message texts, restored on class load. */
    private static final String[] STRINGS = {decode(""), decode(""), decode(""), decode(""), decode("")};

    private SecondaryBeanFactory beanFactory;

    /**
     * Public constructor for the evaluator
     * @param beanFactory The bean factory for this evaluator
     */
    public ConditionalPassFailEvaluator(SecondaryBeanFactory beanFactory)
    {
        // Rejecting a null factory here lets createEvaluators call create without its own check.
        Validator.notNull(STRINGS[4], beanFactory);
        this.beanFactory = beanFactory;
    }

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
            // The key entry depends on the position modulo 5: index 7 gives 7 % 5 = 2 and mask 43,
            // and index 5 wraps to 0 and mask 113. XOR with the same value twice returns the
            // input, so one routine serves both ways.
            switch (index % 5)
            {
                case 0:
                    mask = 113;
                    break;
                case 1:
                    mask = 18;
                    break;
                case 2:
                    mask = 43;
                    break;
                case 3:
                    mask = 37;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chars[index] = (char)(chars[index] ^ mask);
        }
        // Interning makes equal restored texts share one String instance.
        return new String(chars).intern();
    }

    /** {@inheritDoc} */
    @Override
    public EvaluationEngineType getEngineType()
    {
        return EvaluationEngineType.CONDITIONAL_PASS_FAIL_GRADE_EVALUATOR;
    }

    /** {@inheritDoc} */
    @Override
    protected EvaluationTask[] createEvaluators(ContentNode definition)
    {
        Validator.isEqual(STRINGS[1], NodeType.EVALUATION, definition.getType());

        ContentNode paramSet = (ContentNode)definition.getAttribute(AttributeKey.EVALUATION_PARAMETERS);
        // The passing condition and the pass and fail values are all read from this parameter
        // node, not from the definition itself.
        Validator.isEqual(STRINGS[0], NodeType.CONDITIONAL_PASS_FAIL_GRADE_EVALUATION,
                paramSet.getType());

        ContentNode passCondition = (ContentNode)paramSet.getAttribute(AttributeKey.PASSING_CONDITION);
        Validator.notNull(STRINGS[3], passCondition);

        // Both values are read as strings and handed to the task as they are, with no null check.
        String passScore = (String)paramSet.getAttribute(AttributeKey.PASS_VALUE);
        String failScore = (String)paramSet.getAttribute(AttributeKey.FAIL_VALUE);

        // Each call creates a new evaluator, and it must be configured before the task can use it.
        ConditionEvaluator evaluator = (ConditionEvaluator)
                beanFactory.create(STRINGS[2]);
        evaluator.configure(passCondition);
        
        // The fail value comes before the pass value in the argument list.
        return new EvaluationTask[]{new ConditionalPassFailTask(this, evaluator, failScore,passScore, null)};
    }
}
