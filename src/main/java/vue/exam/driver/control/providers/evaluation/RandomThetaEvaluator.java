/*
 * Picks the initial theta of an adaptive section once and returns the same value on every later
 * call. On the first evaluation it keeps the given thetas that lie within min and max inclusive
 * and picks one of them uniformly. If none lies in range, it draws a value uniformly from the
 * interval instead. The choice is stored in a field that the synchronized evaluate guards.
 */
package vue.exam.driver.control.providers.evaluation;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.EvaluationInput;

/**
 * The initial theta of an adaptive ACT section: drawn once at random from the given thetas that lie within
 * the initial bounds (or from the bounds themselves if none does), then kept.
 */
final class RandomThetaEvaluator implements EvaluationTask {

    private final Random random;

    private final double min;

    private final double max;

    private final List<Double> thetas;

    private Double chosen;

    RandomThetaEvaluator(final Random random, final double min, final double max, final List<Double> thetas) {
        Validator.notNull("random", random); //$NON-NLS-1$
        Validator.notNull("thetas", thetas); //$NON-NLS-1$
        // Equal bounds are allowed; with no candidates the interval draw then yields exactly min.
        if (max < min) {
            throw new IllegalArgumentException("Initial theta bounds reversed: " + min + " > " + max); //$NON-NLS-1$ //$NON-NLS-2$
        }
        this.random = random;
        this.min = min;
        this.max = max;
        // The thetas are copied, so changes the caller makes after construction do not affect the
        // draw.
        this.thetas = new ArrayList<Double>(thetas);
    }

    @Override
    public synchronized Variable evaluate(final EvaluationInput input) {
        if (chosen == null) {
            final List<Double> candidates = new ArrayList<Double>();
            for (final Double theta : thetas) {
                if (theta.doubleValue() >= min && theta.doubleValue() <= max) {
                    candidates.add(theta);
                }
            }
            // With thetas -1, 0 and 2 and bounds -0.5..1, only 0 remains and is chosen; nextDouble
            // lies in [0, 1), so an interval draw stays within [min, max).
            chosen = candidates.isEmpty() ? Double.valueOf(min + random.nextDouble() * (max - min))
                    : candidates.get(random.nextInt(candidates.size()));
        }
        return new DoubleVariable(getName(), chosen.doubleValue());
    }

    @Override
    public String getName() {
        return ACTAdaptiveSectionEvaluator.KEY_FIRST;
    }
}
