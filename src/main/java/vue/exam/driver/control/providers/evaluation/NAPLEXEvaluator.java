package vue.exam.driver.control.providers.evaluation;

import com.vue.util.Validator;

import java.math.MathContext;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;

/**
 * NAPLEX scoring: the scaled score (a linear transformation of an input score, clamped to 0..150, or -55
 * while fewer items than the minimum were graded) and the penalty for the items left ungraded below the
 * required count.
 * <p>
 * Parameters: {@link AttributeKey#INPUT_VARNAME} the input score, {@link AttributeKey#FACTOR} and
 * {@link AttributeKey#MEAN} slope and offset of the transformation, {@link AttributeKey#MIN_ITEMS} the
 * minimum graded count, {@link AttributeKey#MAX_ITEMS} the required count, {@link AttributeKey#PENALTY_FACTOR}
 * the penalty per missing item, {@link AttributeKey#ROUNDING_MODE} and {@link AttributeKey#PRECISION}.
 * </p>
 */
public class NAPLEXEvaluator extends BaseEvaluationEngine {

    /** The variables of this engine. */
    public enum Variables {
        SCALED_SCORE, SCORE_PENALTY
    }

    @Override
    public EvaluationEngineType getEngineType() {
        return EvaluationEngineType.NAPLEX;
    }

    @Override
    protected EvaluationTask[] createEvaluators(final ContentNode node) {
        final ContentNode params = (ContentNode) node.getAttribute(AttributeKey.EVALUATION_PARAMETERS);
        Validator.notNull("parameters", params); //$NON-NLS-1$
        final String inputName = (String) params.getAttribute(AttributeKey.INPUT_VARNAME);
        final Double factor = (Double) params.getAttribute(AttributeKey.FACTOR);
        final Double offset = (Double) params.getAttribute(AttributeKey.MEAN);
        final Integer minItems = (Integer) params.getAttribute(AttributeKey.MIN_ITEMS);
        final Integer maxItems = (Integer) params.getAttribute(AttributeKey.MAX_ITEMS);
        final Double penalty = (Double) params.getAttribute(AttributeKey.PENALTY_FACTOR);
        final Integer precision = (Integer) params.getAttribute(AttributeKey.PRECISION);
        Validator.notNull("inputName", inputName); //$NON-NLS-1$
        Validator.notNull("factor", factor); //$NON-NLS-1$
        Validator.notNull("offset", offset); //$NON-NLS-1$
        Validator.notNull("minItems", minItems); //$NON-NLS-1$
        Validator.notNull("maxItems", maxItems); //$NON-NLS-1$
        Validator.notNull("penalty", penalty); //$NON-NLS-1$
        final MathContext mathContext = createMathContext((String) params.getAttribute(AttributeKey.ROUNDING_MODE),
                precision == null ? 0 : precision.intValue());
        return new EvaluationTask[] {
                new ScaledScoreVariable(this, inputName, minItems.intValue(), factor.doubleValue(),
                        offset.doubleValue(), mathContext, null),
                new PenaltyVariable(this, maxItems.intValue(), penalty.doubleValue(), null) };
    }
}
