/*
 * Turns the section theta into a whole-number score using a conversion table sorted by theta. The
 * theta comes from the owner's KEY_SECOND variable, read as a string and parsed to a Double.
 * evaluate looks up the table points just below and just above the theta. It interpolates linearly
 * between them, and outside the table it returns the nearest end score. The result is published
 * under the owner's KEY_FOURTH name.
 */
package vue.exam.driver.control.providers.evaluation;

import com.vue.util.Validator;

import java.util.Map;
import java.util.TreeMap;

import vue.exam.driver.control.evaluators.IntegerVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.EvaluationInput;

/**
 * The section theta of an adaptive ACT section converted to a score by linear interpolation between the
 * points of the conversion table, rounded to a whole number; outside the table the end scores apply.
 */
final class ThetaConversionEvaluator implements EvaluationTask {

    private final ACTAdaptiveSectionEvaluator owner;

    private final TreeMap<Double, Integer> conversion;

    ThetaConversionEvaluator(final ACTAdaptiveSectionEvaluator owner, final Map<Double, Integer> conversion) {
        Validator.notNull("owner", owner); //$NON-NLS-1$
        Validator.notNull("conversion", conversion); //$NON-NLS-1$
        // At least two points are required, so the table has a range between a lowest and a
        // highest theta.
        if (conversion.size() < 2) {
            throw new IllegalArgumentException("The theta conversion needs two points at least"); //$NON-NLS-1$
        }
        this.owner = owner;
        // The TreeMap copy orders the thetas ascending, which floorEntry and ceilingEntry rely on.
        this.conversion = new TreeMap<Double, Integer>(conversion);
    }

    @Override
    public Variable evaluate(final EvaluationInput input) {
        final Double theta = Double.valueOf(owner.evaluate(ACTAdaptiveSectionEvaluator.KEY_SECOND, input)
                .valueAsString());
        final Map.Entry<Double, Integer> low = conversion.floorEntry(theta);
        final Map.Entry<Double, Integer> high = conversion.ceilingEntry(theta);
        final double score;
        // No point at or below theta means theta is below the table, so the lowest point's score
        // applies.
        if (low == null) {
            score = conversion.firstEntry().getValue().doubleValue();
        } else if (high == null) {
            score = conversion.lastEntry().getValue().doubleValue();
        } else if (low.getKey().equals(high.getKey())) {
            score = low.getValue().doubleValue();
        } else {
            // Example: points -1.0→10 and 1.0→30 with theta 0.5 give share 1.5/2 = 0.75 and score
            // 10 + 0.75·20 = 25.
            final double share = (theta.doubleValue() - low.getKey().doubleValue())
                    / (high.getKey().doubleValue() - low.getKey().doubleValue());
            score = low.getValue().doubleValue() + share * (high.getValue().doubleValue() - low.getValue().doubleValue());
        }
        // Math.round rounds halves up, so 24.5 becomes 25.
        return new IntegerVariable(getName(), (int) Math.round(score));
    }

    @Override
    public String getName() {
        return ACTAdaptiveSectionEvaluator.KEY_FOURTH;
    }
}
