package vue.exam.driver.control.providers.evaluation;

import com.vue.util.Validator;

import java.util.Map;
import java.util.TreeMap;

import vue.exam.driver.control.evaluators.IntegerVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.EvaluationInput;

/**
 * The scaled score of an adaptive ACT section: the score of the highest theta step of the conversion table at or below the section theta (the lowest step below the table).
 * Under another owner ({@link ScoreConversionEvaluator}), the theta under another key gives the score of another name the same way.
 */
class ScaledScoreConversionEvaluator implements EvaluationTask {

    private final BaseEvaluationEngine owner;

    private final String thetaKey;

    private final String name;

    private final TreeMap<Double, Integer> conversion;

    ScaledScoreConversionEvaluator(final ACTAdaptiveSectionEvaluator owner, final Map<Double, Integer> conversion) {
        this(owner, ACTAdaptiveSectionEvaluator.KEY_SECOND, ACTAdaptiveSectionEvaluator.KEY_THIRD, conversion);
    }

    ScaledScoreConversionEvaluator(final BaseEvaluationEngine owner, final String thetaKey, final String name,
            final Map<Double, Integer> conversion) {
        Validator.notNull("owner", owner); //$NON-NLS-1$
        Validator.notEmpty("conversion", conversion); //$NON-NLS-1$
        this.owner = owner;
        this.thetaKey = thetaKey;
        this.name = name;
        this.conversion = new TreeMap<Double, Integer>(conversion);
    }

    @Override
    public Variable evaluate(final EvaluationInput input) {
        final double theta = Double.parseDouble(owner.evaluate(thetaKey, input).valueAsString());
        Map.Entry<Double, Integer> step = conversion.floorEntry(Double.valueOf(theta));
        if (step == null) {
            step = conversion.firstEntry();
        }
        return new IntegerVariable(getName(), step.getValue().intValue());
    }

    @Override
    public String getName() {
        return name;
    }
}
