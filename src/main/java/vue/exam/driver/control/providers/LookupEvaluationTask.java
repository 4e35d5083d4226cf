package vue.exam.driver.control.providers;

import com.vue.util.Validator;

import java.util.Map;
import java.util.TreeMap;

import vue.exam.core.content.LookupTransformation;
import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.IntegerVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.evaluation.EvaluationTask;
import vue.exam.driver.control.providers.evaluation.JournalSource;

/**
 * Transforms a score through a lookup table: the value of the input variable selects the entry with
 * the largest key not above it (the first entry for a lower score).
 *
 * @see ACTLookupEvaluator
 */
final class LookupEvaluationTask implements EvaluationTask {

    private final JournalSource journal;
    private final String inputName;
    private final TreeMap<Double, Double> table = new TreeMap<Double, Double>();
    private final LookupTransformation transformation;
    private final String name;

    /**
     * @param journal the source of the input variable
     * @param inputName the name of the input variable
     * @param lookupTable score to transformed value; keys and values are numbers or their text
     * @param transformation what the table transforms the score into
     * @param name the name of the variable computed
     */
    LookupEvaluationTask(JournalSource journal, String inputName, Map<?, ?> lookupTable,
            LookupTransformation transformation, String name) {
        Validator.notNull("journal", journal);
        Validator.notNull("inputName", inputName);
        Validator.notEmpty("lookupTable", lookupTable);
        Validator.notNull("transformation", transformation);
        Validator.notNull("name", name);
        this.journal = journal;
        this.inputName = inputName;
        this.transformation = transformation;
        this.name = name;
        for (Map.Entry<?, ?> entry : lookupTable.entrySet()) {
            table.put(toDouble(entry.getKey()), toDouble(entry.getValue()));
        }
    }

    private static Double toDouble(Object value) {
        return value instanceof Number ? Double.valueOf(((Number) value).doubleValue())
                : Double.valueOf(String.valueOf(value).trim());
    }

    @Override
    public Variable evaluate(EvaluationInput input) {
        double score = Double.parseDouble(journal.getVariable(inputName).valueAsString());
        Map.Entry<Double, Double> entry = table.floorEntry(Double.valueOf(score));
        double value = (entry != null ? entry : table.firstEntry()).getValue().doubleValue();
        return transformation == LookupTransformation.SCALED_SCORE
                ? new IntegerVariable(name, (int) Math.round(value))
                : new DoubleVariable(name, value);
    }

    @Override
    public String getName() {
        return name;
    }
}
