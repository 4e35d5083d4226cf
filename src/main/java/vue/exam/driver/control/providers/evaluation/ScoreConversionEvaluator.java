package vue.exam.driver.control.providers.evaluation;

import com.vue.util.Validator;

import java.util.Map;
import java.util.TreeMap;

import vue.exam.driver.control.evaluators.IntegerVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.EvaluationInput;

/**
 * The total scale score of an adaptive ACT assessment: the score of the highest theta step of the conversion table at or below the assessment theta (the lowest step below the table).
 */
final class ScoreConversionEvaluator implements EvaluationTask {

    private final ACTAdaptiveAssessmentEvaluator owner;

    private final TreeMap<Double, Integer> conversion;

    ScoreConversionEvaluator(final ACTAdaptiveAssessmentEvaluator owner, final Map<Double, Integer> conversion) {
        Validator.notNull("owner", owner); //$NON-NLS-1$
        Validator.notEmpty("conversion", conversion); //$NON-NLS-1$
        this.owner = owner;
        this.conversion = new TreeMap<Double, Integer>(conversion);
    }

    @Override
    public Variable evaluate(final EvaluationInput input) {
        final double theta = Double.parseDouble(owner.evaluate(ACTAdaptiveAssessmentEvaluator.SCALE_KEY_THIRD, input).valueAsString());
        Map.Entry<Double, Integer> step = conversion.floorEntry(Double.valueOf(theta));
        if (step == null) {
            step = conversion.firstEntry();
        }
        return new IntegerVariable(getName(), step.getValue().intValue());
    }

    @Override
    public String getName() {
        return ACTAdaptiveAssessmentEvaluator.SCALE_KEY_FIRST;
    }
}
