/*
 * Builds a single ProjectionEvaluator from the input variable name, unadjusted scaled score name,
 * item limits, penalty factor and two lookup maps held in a node's evaluation parameters.
 * createEvaluators also stores a MathContext built from the configured rounding mode, which
 * roundAndClamp falls back on when it is given no mode, so createEvaluators must run before
 * roundAndClamp is called without a mode. roundAndClamp turns a score into a whole number between
 * 0 and 100 while keeping the not-scored marker.
 */
package vue.exam.driver.control.providers.evaluation;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.driver.control.evaluators.IntegerVariable;
import vue.exam.driver.control.evaluators.Variable;

/**
 * A MPJEEvaluator handles evaluation that uses 2 maps, as well as min/max items and penalty factor.
 * Scores are rounded to whole numbers and clamped to the range 0 to 100; the not-scored marker -55 is kept as is.
 */
public class MPJEEvaluator extends BaseEvaluationEngine {

    /**
     * The name of the score variables this evaluator produces
     */
    public static final String variableName = unmask("");
    private static final int NOT_SCORED = -55;
    private static final int MIN_SCORE = 0;
    private static final int MAX_SCORE = 100;
    /**
     * A shared ready-made variable holding the not-scored marker under the evaluator's variable
     * name.
     */
    static final Variable notScoredVariable = new IntegerVariable(MPJEEvaluator.variableName, NOT_SCORED);
    /**
     * Null until createEvaluators runs.
     */
    private MathContext mathContext;

    // Restores a string stored XOR-masked with a five-value key.
    private static String unmask(String masked) {
        final int[] key = { 31, 17, 13, 25, 87 };
        final char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }

    Variable roundAndClamp(Variable var, RoundingMode mode) {
        if (mode == null) mode = mathContext.getRoundingMode();
        // The value goes through its string form into BigDecimal, so rounding works on the exact
        // decimal text.
        final BigDecimal value_BD = new BigDecimal(var.valueAsString());
        // Rounds to zero decimal places with the chosen mode; for example 99.5 with HALF_UP
        // becomes 100, and 100.5 becomes 101 before clamping cuts it to 100.
        final Integer rounded = value_BD.setScale(0, mode).intValue();

        // Checked before the lower clamp because -55 is below 0 and would otherwise become 0; a
        // value such as -54.6 rounding HALF_UP to -55 is also kept as not scored.
        if ((rounded == NOT_SCORED))
            return new IntegerVariable(variableName, NOT_SCORED);
        if (rounded > MAX_SCORE)
            return new IntegerVariable(variableName, MAX_SCORE);
        if (rounded < MIN_SCORE)
            return new IntegerVariable(variableName, MIN_SCORE);
        return new IntegerVariable(variableName, rounded);
    }

    @Override
    public EvaluationEngineType getEngineType() {
        return EvaluationEngineType.MPJE;
    }

    @Override
    protected EvaluationTask[] createEvaluators(final ContentNode node) {
        final ContentNode params = (ContentNode) node.getAttribute(AttributeKey.EVALUATION_PARAMETERS);
        final String inputVarName = (String) params.getAttribute(AttributeKey.INPUT_VARNAME);
        final String unadjustedScaledScore = (String) params.getAttribute(AttributeKey.UNADJUSTED_SCALED_SCORE);
        final Integer minItems = (Integer) params.getAttribute(AttributeKey.MIN_ITEMS);
        final Integer maxItems = (Integer) params.getAttribute(AttributeKey.MAX_ITEMS);
        final Double penaltyFactor = (Double) params.getAttribute(AttributeKey.PENALTY_FACTOR);
        final String roundingMode = (String) params.getAttribute(AttributeKey.ROUNDING_MODE);
        // The context supplies the default rounding mode used by roundAndClamp.
        mathContext = createMathContext(roundingMode, 1);
        final Map input_NumberCorrect = (Map) params.getAttribute(AttributeKey.INPUT_TO_NUMBER_CORRECT);
        final Map NumberCorrect_ScaledScore = (Map) params.getAttribute(AttributeKey.NUMBER_CORRECT_TO_SCALED_SCORE);

        // The two maps are passed as raw maps from input to number correct and from number correct
        // to scaled score.
        final EvaluationTask[] result = new EvaluationTask[]
            {new ProjectionEvaluator(this, inputVarName, unadjustedScaledScore, minItems, maxItems, penaltyFactor, input_NumberCorrect, NumberCorrect_ScaledScore)};
        return result;
    }
}
