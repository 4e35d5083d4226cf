/*
 * Builds one SummationVariableBinding for a sum-of-scores evaluation node. It chooses weighted or
 * unweighted summing from the parameters node's type and takes optional min and max bounds from an
 * outcome variable named total. Each createEvaluators call also writes the rounding mode,
 * precision and variable type into fields of this engine, which is passed to the binding, so the
 * values from the latest call are the ones stored.
 */
package vue.exam.driver.control.providers.evaluation;

import com.vue.util.Validator;

import java.math.RoundingMode;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.evaluators.VariableType;
import vue.exam.driver.control.providers.WeightingType;

public class VariableSummationEvaluator extends BaseEvaluationEngine {

	private static final String[] MESSAGES = {
    ""          //$NON-NLS-1$
    , ""        //$NON-NLS-1$
    , ""        //$NON-NLS-1$
    };

	public static final String TOTAL_NAME = "total"; //$NON-NLS-1$
	public static final String WEIGHTED_KEY = "weight"; //$NON-NLS-1$
	public static final String AVERAGE_KEY = "average"; //$NON-NLS-1$
	public static final String COUNT_KEY = "count"; //$NON-NLS-1$

	public static final int DEFAULT_PRECISION = 15;
	public static final RoundingMode DEFAULT_ROUNDING_MODE = RoundingMode.HALF_UP;

	/**
	 * Set by createEvaluators rather than the constructor; variableType starts as INTEGER and
	 * keeps its previous value when no total variable is found.
	 */
	RoundingMode roundingMode;
	int precision;
	VariableType variableType = VariableType.INTEGER;

	@Override
	public EvaluationEngineType getEngineType() {
		return EvaluationEngineType.VARIABLE_SUMMATION_EVALUATOR;
	}

	@Override
	protected EvaluationTask[] createEvaluators(final ContentNode node) {
        // The node itself must be an EVALUATION node; its parameters node decides the weighting
        // below.
        Validator.isEqual(MESSAGES[2], NodeType.EVALUATION, node.getType());
		final ContentNode parameters = (ContentNode) node.getAttribute(AttributeKey.EVALUATION_PARAMETERS);
		final ContentNode[] outcomeVariables = (ContentNode []) node.getAttribute(AttributeKey.OUTCOME_VARIABLES);
		final String outputVarName = (String) parameters.getAttribute(AttributeKey.VARIABLE_NAME);
		final WeightingType weightingType = parameters.getType() == NodeType.WEIGHTED_SUM_OF_SCORES_EVALUATION ?
                WeightingType.WEIGHTED :
                WeightingType.UNWEIGHTED;
		final String inputRoundingMode = (String) parameters.getAttribute(AttributeKey.ROUNDING_MODE);
		final Integer scalePrecision = (Integer) parameters.getAttribute(AttributeKey.PRECISION);
		this.roundingMode = parseRoundingMode(inputRoundingMode);
		// Without a PRECISION attribute the precision falls back to DEFAULT_PRECISION, 15.
		this.precision =  scalePrecision != null ? scalePrecision : DEFAULT_PRECISION;

		Double minValue = null;
		Double maxValue = null;
		if (outcomeVariables != null) {
			ContentNode totalOutcomeVar = null;
			// Takes the first outcome variable whose name matches total ignoring case, so "Total"
			// also counts; later matches are not looked at.
			for (final ContentNode outcomeVar : outcomeVariables) {
				final String outcomeVarName = (String) outcomeVar.getAttribute(AttributeKey.VARIABLE_NAME);
				if (TOTAL_NAME.equalsIgnoreCase(outcomeVarName)) {
					totalOutcomeVar = outcomeVar;
					break;
				}
			}
			if (totalOutcomeVar != null) {
				final String minValueStr = (String) totalOutcomeVar.getAttribute(AttributeKey.VARIABLE_MIN_VALUE);
				final String maxValueStr = (String) totalOutcomeVar.getAttribute(AttributeKey.VARIABLE_MAX_VALUE);
				this.variableType = (VariableType) totalOutcomeVar.getAttribute(AttributeKey.VARIABLE_TYPE);
				// Only DOUBLE, INTEGER or a missing type pass, and any other type throws
				// IllegalArgumentException; a missing type leaves variableType null.
				if ((this.variableType != null) &&
					(this.variableType != VariableType.DOUBLE) &&
					(this.variableType != VariableType.INTEGER)) throw new java.lang.IllegalArgumentException(MESSAGES[0] +
					totalOutcomeVar.getAttribute(AttributeKey.VARIABLE_TYPE) + MESSAGES[1]);
				// Bounds are parsed from strings, so "10" becomes 10.0 and a non-numeric string
				// throws NumberFormatException; absent bounds stay null.
				if (minValueStr != null) minValue = new Double(minValueStr);
				if (maxValueStr != null) maxValue = new Double(maxValueStr);
			}
		}

		return new EvaluationTask[] {
			new SummationVariableBinding(this, outputVarName, minValue, maxValue, weightingType)
		};
	}
}
