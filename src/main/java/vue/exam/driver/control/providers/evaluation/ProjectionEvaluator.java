/*
 * Scores a set of graded entries and projects a lowered score when fewer entries than the maximum
 * count are graded. evaluate reads the graded entries from the shared MPJEEvaluator and uses their
 * count to choose one of three results: not scored, the stored output variable, or a penalised
 * mapped input. Every scored result goes through the evaluator's roundAndClamp. On each call, the
 * input and output mappings are applied through mappers that MappedEvaluator builds afresh.
 */
package vue.exam.driver.control.providers.evaluation;

import com.vue.util.Validator;

import java.math.RoundingMode;
import java.util.Map;

import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.EvaluationInput;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * Not scored if there are fewer graded entries than the minimum count.
 * At or above the maximum count, the output variable is returned.
 * Otherwise the mapped input is lowered by step for each entry missing
 * to the maximum count.
 */
public class ProjectionEvaluator implements EvaluationTask {

	private static final String[] STRINGS = {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("")
	};

	private final String inputName;
	private final String outputName;
	private final Integer minCount;
	private final Integer maxCount;
	private final Double step;
	private final Map inputMapping;
	private final Map outputMapping;
	private static final int NONE = 0;
	final MPJEEvaluator evaluator;

	/**
	 * Every argument except evaluator is checked for null here, so evaluate can unbox the counts
	 * and step without further checks.
	 */
	public ProjectionEvaluator(MPJEEvaluator evaluator, String inputName, String outputName, Integer minCount, Integer maxCount, Double step, Map inputMapping,
			Map outputMapping) {
		this.evaluator = evaluator;
		Validator.notNull(STRINGS[7], inputName);
		Validator.notNull(STRINGS[3], outputName);
		Validator.notNull(STRINGS[6], minCount);
		Validator.notNull(STRINGS[9], maxCount);
		Validator.notNull(STRINGS[5], step);
		Validator.notNull(STRINGS[4], inputMapping);
		Validator.notNull(STRINGS[8], outputMapping);
		this.inputName = inputName;
		this.outputName = outputName;
		this.minCount = minCount;
		this.maxCount = maxCount;
		this.step = step;
		this.inputMapping = inputMapping;
		this.outputMapping = outputMapping;
	}

	@Override
	public Variable evaluate(final EvaluationInput evaluationInput) {
		final ItemJournalEntry[] graded = evaluator.getGradedEntries();
		// The minimum is tested first, so if minCount exceeds maxCount, a count that meets the
		// maximum but not the minimum is still not scored.
		if (graded.length < minCount)
			return MPJEEvaluator.notScoredVariable;
		if (graded.length >= maxCount) {
			Variable output = evaluator.getJournal().getVariable(outputName);
			// The stored output is passed on with the UNNECESSARY rounding mode, while projected
			// scores below pass a null mode.
			return evaluator.roundAndClamp(output, RoundingMode.UNNECESSARY);
		}
		final String score = mapValue(inputName);
		// With maxCount 5, three graded entries and a step of 2.0, the penalty is 4.0, so a mapped
		// input of "80" becomes 76.0 before the output mapping.
		final Double bonus = (maxCount - graded.length) * step;
		// The mapped input must be a numeric string; parseDouble throws NumberFormatException
		// otherwise.
		final Variable variable = mapVariable(new DoubleVariable(STRINGS[10], String.valueOf(Double.parseDouble(score) - bonus)));
		return evaluator.roundAndClamp(variable,null);
	}

	private Variable mapVariable(Variable variable)
	{
		Validator.notNull(STRINGS[11], variable);
		// Only the first mapper built from the output mapping is used, and no variable name or
		// rounding mode is given to it.
		return new MappedEvaluator().createMappers(outputMapping,null,STRINGS[2],null,NONE)[0].map(variable);
	}
	
	private String mapValue(String value)
	{
		Validator.notNull(STRINGS[1], value);
		// The mappers are built for the named variable with UNNECESSARY rounding; the first one
		// maps the journal variable of that name, and its value is returned as a string.
		VariableMapper[] processors = new MappedEvaluator().createMappers(
				inputMapping,value,STRINGS[2],RoundingMode.UNNECESSARY.toString(),NONE);
		
		Variable variable = evaluator.getJournal().getVariable(value);
		return processors[0].map(variable).valueAsString();
	}
	
	@Override
	public String getName() {
		return STRINGS[0];
	}

	// Strings are kept XOR-encoded and decoded once on class load.
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 84;
					break;
				case 1:
					key = 80;
					break;
				case 2:
					key = 124;
					break;
				case 3:
					key = 46;
					break;
				default:
					key = 78;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
