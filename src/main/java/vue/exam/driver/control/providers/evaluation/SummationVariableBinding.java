/*
 * Sums the input variable over the owner's filtered journal entries, counting only graded entries
 * that carry the variable. When weighting is WEIGHTED, each value is first multiplied by a
 * per-item weight. The total is clamped to the optional bounds, then rounded with the owner's
 * rounding mode: at the owner's precision for a DOUBLE type, to a whole number otherwise. Count
 * and average sub-variables are attached, and the average uses the clamped but unrounded total.
 */
package vue.exam.driver.control.providers.evaluation;

import com.vue.util.Validator;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Map;

import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.IntegerVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.evaluators.VariableType;
import vue.exam.driver.control.providers.EvaluationInput;
import vue.exam.driver.control.providers.WeightingType;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * The sum of an item variable (e.g. the item score) over the scored items of the journal that the objects
 * condition lets through; weighted by the item metadata {@link VariableSummationEvaluator#WEIGHTED_KEY}
 * (1 where it is missing) for a weighted sum. The total is rounded, kept within the optional bounds and
 * carries the count of summed items and their average as sub-variables.
 */
final class SummationVariableBinding implements EvaluationTask {

    private final VariableSummationEvaluator owner;

    private final String inputName;

    private final Double min;

    private final Double max;

    private final WeightingType weighting;

    SummationVariableBinding(final VariableSummationEvaluator owner, final String inputName, final Double min,
            final Double max, final WeightingType weighting) {
        Validator.notNull("owner", owner); //$NON-NLS-1$
        Validator.notNull("inputName", inputName); //$NON-NLS-1$
        Validator.notNull("weighting", weighting); //$NON-NLS-1$
        this.owner = owner;
        this.inputName = inputName;
        this.min = min;
        this.max = max;
        this.weighting = weighting;
    }

    @Override
    public Variable evaluate(final EvaluationInput input) {
        // BigDecimal accumulation keeps binary rounding drift out of sums over many item scores.
        BigDecimal total = BigDecimal.ZERO;
        int count = 0;
        for (final ItemJournalEntry entry : owner.getFilteredEntries()) {
            // Ungraded entries, and graded entries without the variable, add nothing and are not
            // counted.
            final Variable value = entry.isGraded() ? entry.getVariable(inputName) : null;
            if (value != null) {
                total = total.add(new BigDecimal(value.valueAsString()).multiply(weightOf(entry)));
                count++;
            }
        }
        // Min is applied before max, so max wins when the bounds cross; a clamped total goes
        // through BigDecimal.valueOf of the double.
        if (min != null && total.doubleValue() < min.doubleValue()) {
            total = BigDecimal.valueOf(min.doubleValue());
        }
        if (max != null && total.doubleValue() > max.doubleValue()) {
            total = BigDecimal.valueOf(max.doubleValue());
        }
        final Variable result;
        if (VariableType.DOUBLE.equals(owner.variableType)) {
            result = new DoubleVariable(getName(), total.setScale(owner.precision, owner.roundingMode).doubleValue());
        } else {
            // Rounding to scale 0 before intValue makes the conversion exact; a total of 7.5 with
            // HALF_UP becomes 8.
            result = new IntegerVariable(getName(), total.setScale(0, owner.roundingMode).intValue());
        }
        result.addSubVariable(new IntegerVariable(VariableSummationEvaluator.COUNT_KEY, count));
        // Three items summing to 10 give 3.333333333333333, since DECIMAL64 keeps 16 digits; a
        // zero count gives 0.0 instead of a division by zero.
        result.addSubVariable(new DoubleVariable(VariableSummationEvaluator.AVERAGE_KEY, count == 0 ? 0.0
                : total.divide(BigDecimal.valueOf(count), MathContext.DECIMAL64).doubleValue()));
        return result;
    }

    private BigDecimal weightOf(final ItemJournalEntry entry) {
        // Unweighted sums use weight 1 without looking up any metadata.
        if (!WeightingType.WEIGHTED.equals(weighting)) {
            return BigDecimal.ONE;
        }
        final Map<String, Object> metadata = owner.getJournal().getMetadata(entry);
        final Object weight = metadata == null ? null : metadata.get(VariableSummationEvaluator.WEIGHTED_KEY);
        // A missing metadata map or a missing weight means weight 1; weight text that is not a
        // number makes BigDecimal throw NumberFormatException.
        return weight == null ? BigDecimal.ONE : new BigDecimal(weight.toString().trim());
    }

    @Override
    public String getName() {
        return VariableSummationEvaluator.TOTAL_NAME;
    }
}
