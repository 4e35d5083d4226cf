/*
 * Maps the input variable read from the owner's journal onto a reporting scale by linear
 * interpolation, after clamping the score to the score range. Rounding uses BigDecimal with the
 * precision and rounding mode fixed at construction. Precision 0 gives an integer variable and any
 * other precision a decimal one. Both kinds carry the scale bounds as low and high sub-variables.
 */
package vue.exam.driver.control.providers.evaluation;

import com.vue.util.Validator;

import java.math.BigDecimal;
import java.math.RoundingMode;

import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.IntegerVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.EvaluationInput;

/**
 * Maps a score within [score low, score high] linearly onto [scale low, scale high]; a score outside is
 * first brought to the nearer bound. The result is rounded to the precision (a whole number for 0) and
 * carries the scale bounds as sub-variables.
 */
final class ScalingVariableBinding implements EvaluationTask {

    private final VariableScalingEvaluator owner;

    private final String inputName;

    private final double scoreLow;

    private final double scoreHigh;

    private final double scaleLow;

    private final double scaleHigh;

    private final int precision;

    private final RoundingMode roundingMode;

    /**
     * @param mode A {@link BigDecimal} rounding mode code (<code>BigDecimal.ROUND_HALF_UP</code>, ...)
     */
    ScalingVariableBinding(final VariableScalingEvaluator owner, final String inputName, final Double scoreLow,
            final Double scoreHigh, final Double scaleLow, final Double scaleHigh, final Integer precision,
            final Integer mode) {
        Validator.notNull("owner", owner); //$NON-NLS-1$
        Validator.notNull("inputName", inputName); //$NON-NLS-1$
        Validator.notNull("scaleLow", scaleLow); //$NON-NLS-1$
        Validator.notNull("scaleHigh", scaleHigh); //$NON-NLS-1$
        // The score range must be non-empty so the interpolation divisor is positive; scoreLow,
        // scoreHigh, precision and mode are unboxed, so they must be non-null too.
        if (scoreHigh.doubleValue() <= scoreLow.doubleValue()) {
            throw new IllegalArgumentException("Empty score range: " + scoreLow + ".." + scoreHigh); //$NON-NLS-1$ //$NON-NLS-2$
        }
        this.owner = owner;
        this.inputName = inputName;
        this.scoreLow = scoreLow.doubleValue();
        this.scoreHigh = scoreHigh.doubleValue();
        this.scaleLow = scaleLow.doubleValue();
        this.scaleHigh = scaleHigh.doubleValue();
        this.precision = precision.intValue();
        // RoundingMode.valueOf(int) accepts the BigDecimal ROUND_ codes and throws
        // IllegalArgumentException for any other code.
        this.roundingMode = RoundingMode.valueOf(mode.intValue());
    }

    @Override
    public Variable evaluate(final EvaluationInput input) {
        double score = Double.parseDouble(owner.getJournal().getVariable(inputName).valueAsString());
        // A score below scoreLow becomes scoreLow, and one above scoreHigh becomes scoreHigh.
        score = Math.max(scoreLow, Math.min(scoreHigh, score));
        // With score range 0..40, scale 200..800 and score 30, the result is 200 + 30 * 600 / 40 =
        // 650; a scaleHigh below scaleLow gives a descending scale.
        final double scaled = scaleLow + (score - scoreLow) * (scaleHigh - scaleLow) / (scoreHigh - scoreLow);
        // BigDecimal.valueOf uses the shortest decimal text of the double, so 650.5 with HALF_UP
        // at precision 0 becomes 651 without binary artifacts.
        final BigDecimal rounded = BigDecimal.valueOf(scaled).setScale(precision, roundingMode);
        // At precision 0 the value is already whole, so intValue loses nothing.
        final Variable result = precision == 0 ? new IntegerVariable(getName(), rounded.intValue())
                : new DoubleVariable(getName(), rounded.doubleValue());
        result.addSubVariable(new DoubleVariable(VariableScalingEvaluator.LOW_KEY, scaleLow));
        result.addSubVariable(new DoubleVariable(VariableScalingEvaluator.HIGH_KEY, scaleHigh));
        return result;
    }

    @Override
    public String getName() {
        return VariableScalingEvaluator.SCALE_KEY;
    }
}
