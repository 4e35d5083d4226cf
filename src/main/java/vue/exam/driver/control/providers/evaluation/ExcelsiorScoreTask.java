/*
 * Computes a standard score from the input variable read from the owner's journal: the mean plus
 * the standard deviation times the score, clamped to the optional min and max. The result is
 * returned as a decimal if the owner's variable type is DOUBLE, and as a half-up rounded integer
 * otherwise. The parameters are fixed per task, and each evaluate call reads the journal value
 * again.
 */
package vue.exam.driver.control.providers.evaluation;

import com.vue.util.Validator;

import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.IntegerVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.evaluators.VariableType;
import vue.exam.driver.control.providers.EvaluationInput;

/**
 * The Excelsior standard score: mean + standard deviation * input score, kept within the optional bounds;
 * rounded half up to a whole number unless the outcome is declared DOUBLE.
 */
final class ExcelsiorScoreTask implements EvaluationTask {

    private final ExcelsiorStandardScoreEvaluator owner;

    private final String inputName;

    private final double standardDeviation;

    private final double mean;

    private final Double min;

    private final Double max;

    ExcelsiorScoreTask(final ExcelsiorStandardScoreEvaluator owner, final String inputName,
            final Double standardDeviation, final Double mean, final Double min, final Double max,
            final EvaluationMarker token) {
        // Standard deviation and mean are unboxed, so they must be non-null; min and max may be
        // null, which means no bound on that side.
        Validator.notNull("owner", owner); //$NON-NLS-1$
        Validator.notNull("inputName", inputName); //$NON-NLS-1$
        Validator.notNull("standardDeviation", standardDeviation); //$NON-NLS-1$
        Validator.notNull("mean", mean); //$NON-NLS-1$
        this.owner = owner;
        this.inputName = inputName;
        this.standardDeviation = standardDeviation.doubleValue();
        this.mean = mean.doubleValue();
        this.min = min;
        this.max = max;
    }

    @Override
    public Variable evaluate(final EvaluationInput input) {
        // The journal value is parsed from its text form, so a non-numeric value throws
        // NumberFormatException.
        final double score = Double.parseDouble(owner.getJournal().getVariable(inputName).valueAsString());
        double result = mean + standardDeviation * score;
        // Min is applied before max, so if min exceeds max the result ends up at max.
        if (min != null && result < min.doubleValue()) {
            result = min.doubleValue();
        }
        if (max != null && result > max.doubleValue()) {
            result = max.doubleValue();
        }
        if (VariableType.DOUBLE.equals(owner.variableType)) {
            return new DoubleVariable(getName(), result);
        }
        // Adding 0.5 then flooring rounds halves toward positive infinity: mean 50, deviation 10
        // and score 1.25 give 62.5, which becomes 63, while -2.5 becomes -2.
        return new IntegerVariable(getName(), (int) Math.floor(result + 0.5));
    }

    @Override
    public String getName() {
        return ExcelsiorStandardScoreEvaluator.scoreVariableName;
    }
}
