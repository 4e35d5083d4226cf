package vue.exam.driver.control.providers.evaluation;

import com.vue.util.Validator;

import java.math.BigDecimal;
import java.util.Map;
import java.util.TreeMap;

import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.Variable;

/**
 * Builds mappers from a conversion table (number to number). A value is first rounded to the given scale
 * when a rounding mode is given; it maps to the entry of the highest key at or below it, or to the lowest
 * entry below the table.
 */
final class MappedEvaluator {

    /**
     * @param mapping The conversion table; keys and values are numbers or numeric text
     * @param inputName Name of the mapped input, for messages; may be <code>null</code>
     * @param outputName Name of the mapped variables
     * @param roundingMode Name of a {@link java.math.RoundingMode}, or <code>null</code> to map values as they are
     * @param scale The decimal places a value is rounded to
     * @return The mappers (one for the table)
     */
    VariableMapper[] createMappers(final Map<?, ?> mapping, final String inputName, final String outputName,
            final String roundingMode, final int scale) {
        Validator.notEmpty("mapping", mapping); //$NON-NLS-1$
        Validator.notNull("outputName", outputName); //$NON-NLS-1$
        final TreeMap<BigDecimal, BigDecimal> table = new TreeMap<BigDecimal, BigDecimal>();
        for (final Map.Entry<?, ?> entry : mapping.entrySet()) {
            table.put(new BigDecimal(entry.getKey().toString().trim()), new BigDecimal(entry.getValue().toString().trim()));
        }
        return new VariableMapper[] { new VariableMapper() {
            @Override
            public Variable map(final Variable variable) {
                Validator.notNull(inputName == null ? "variable" : inputName, variable); //$NON-NLS-1$
                BigDecimal value = new BigDecimal(variable.valueAsString());
                if (roundingMode != null) {
                    value = value.setScale(scale, BaseEvaluationEngine.parseRoundingMode(roundingMode));
                }
                Map.Entry<BigDecimal, BigDecimal> step = table.floorEntry(value);
                if (step == null) {
                    step = table.firstEntry();
                }
                return new DoubleVariable(outputName, step.getValue().doubleValue());
            }
        } };
    }
}
