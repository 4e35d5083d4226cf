/*
 * Reads scaling parameters from an evaluation node, fills in defaults and turns a named rounding
 * mode into an integer code. It then builds one ScalingVariableBinding that carries all of these
 * values along with this engine. The rounding table is static and shared by every instance, and a
 * bad mode name fails inside createEvaluators, when the tasks are built.
 */
package vue.exam.driver.control.providers.evaluation;

import java.util.HashMap;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;

// Maps a numeric score to a value between [A,B]
public class VariableScalingEvaluator extends BaseEvaluationEngine {
    public static final String LOW_KEY = "low"; //$NON-NLS-1$
    public static final String HIGH_KEY = "high"; //$NON-NLS-1$
    public static final String SCALE_KEY = "scaled"; //$NON-NLS-1$

    /**
     * Upper-case rounding mode names mapped to the integer codes handed to the binding.
     */
    private static final Map<String, Integer> ROUNDING_MODE_CODES = new HashMap<String, Integer>(7);
    static {
        ROUNDING_MODE_CODES.put("CEILING", 2); //$NON-NLS-1$
        ROUNDING_MODE_CODES.put("DOWN", 1); //$NON-NLS-1$
        ROUNDING_MODE_CODES.put("FLOOR", 3);
        ROUNDING_MODE_CODES.put("HALF_DOWN", 5);
        ROUNDING_MODE_CODES.put("HALF_EVEN", 6);
        ROUNDING_MODE_CODES.put("HALF_UP", 4);
        ROUNDING_MODE_CODES.put("UP", 0);
   }

    private static final String ERROR_PREFIX = "Unknown rounding mode '"; //$NON-NLS-1$

    @Override
    protected EvaluationTask[] createEvaluators(final ContentNode node) {
        final ContentNode parameters = (ContentNode) node.getAttribute(AttributeKey.EVALUATION_PARAMETERS);
        final String inputName = (String) parameters.getAttribute(AttributeKey.INPUT_VARNAME);
        final Double scaleLowerBound = (Double) parameters.getAttribute(AttributeKey.SCALE_MIN);
        final Double scaleUpperBound = (Double) parameters.getAttribute(AttributeKey.SCALE_MAX);
        final String inputRoundingMode = (String) parameters.getAttribute(AttributeKey.ROUNDING_MODE);
        final Double scoreLowerBound = (Double) parameters.getAttribute(AttributeKey.MIN);
        final Double scoreUpperBound = (Double) parameters.getAttribute(AttributeKey.MAX);
        final Integer scalePrecision = (Integer) parameters.getAttribute(AttributeKey.PRECISION);

        // Missing score bounds default to 0.0 and 100.0, and a missing precision defaults to 0;
        // the scale bounds get no default and may reach the binding as null.
        final Double actualScoreLowerBound = scoreLowerBound != null ? scoreLowerBound : 0.0;
        final Double actualScoreUpperBound = scoreUpperBound != null ? scoreUpperBound : 100.0;
        final Integer actualScalePrecision = scalePrecision != null ? scalePrecision : 0;

        // 4 is the code the table gives HALF_UP, so an absent mode means HALF_UP. A given name is
        // matched ignoring case, e.g. "half_down" becomes HALF_DOWN and code 5.
        Integer mode = 4;
        if (inputRoundingMode != null) {
            if (ROUNDING_MODE_CODES.containsKey(inputRoundingMode.toUpperCase())) {
                mode = (ROUNDING_MODE_CODES.get(inputRoundingMode.toUpperCase()));
            }
            else {
                // An unknown name such as "nearest" throws with the message Unknown rounding mode
                // 'nearest'.
                throw new RuntimeException(ERROR_PREFIX + inputRoundingMode + '\'');
            }
        }

        return new EvaluationTask[] {
            new ScalingVariableBinding(this, inputName, actualScoreLowerBound, actualScoreUpperBound,
                    scaleLowerBound, scaleUpperBound, actualScalePrecision, mode)
        };
    }

    @Override
    public EvaluationEngineType getEngineType() {
        return EvaluationEngineType.VARIABLE_SCALING_EVALUATOR;
    }

}
