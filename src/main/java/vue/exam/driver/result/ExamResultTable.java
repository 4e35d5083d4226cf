/*
 * Builds one result table from two sources of variables: the active reporting groups of the
 * ProviderRegistry, and the journaled sections that offer an EvaluationProvider. writeTo first
 * flattens every variable and sub-variable into a value map per group and per section. At the same
 * time it collects the union of all names, and that union becomes the header. Each group and
 * section is then written as one row across all columns. Group rows are numbered by a running
 * counter and section rows by their section index. Rows that have no values are skipped.
 */
package vue.exam.driver.result;

import com.vue.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.ProviderRegistry;
import vue.exam.driver.control.providers.evaluation.EvaluationProvider;
import vue.exam.driver.control.providers.ConditionContext;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.sequencing.Sequencer;

/**
 * {@code ResultTableSource} writing the variables of an examination result.
 *
 */
public class ExamResultTable implements ResultTableSource {

    /**
     * The provider registry providing variables.
     */
    private final ProviderRegistry variableProvider;

    /**
     * The section sequencer.
     */
    private final Sequencer sequencer;

    /**
     * The section-state of this result.
     */
    private final SectionResultTable sequenceState = new SectionResultTable();

	/**
	 * Decoded by the static block. Index 0 is returned as the name and index 3 as the description.
	 * Index 1 is a prefix put before every column name, and index 2 is the message used when
	 * writing rows fails.
	 */
	private static final String[] STRINGS = new String[4];
    
    static {
		// region String Decoding
		final String encoded0 = "\035l\033y59n\023z."; // "Evaluation"
		final String encoded1 = "";
		final String encoded2 = "";
		final String encoded3 = ",{\030y%"; // "table"
		final int stringCount = 4;

		for (int stringIndex = 0; stringIndex < stringCount; stringIndex++) {
			String encoded = "";
			switch (stringIndex) {
			case 0: {
				encoded = encoded0;
				break;
			}
			case 1: {
				encoded = encoded1;
				break;
			}
			case 2: {
				encoded = encoded2;
				break;
			}
			case 3: {
				encoded = encoded3;
				break;
			}
			}
			// region Inner String Decoding
			final char[] array = encoded.toCharArray();
			for (int i = 0, j = array.length; i < j; i++) {
				// Positional XOR with five keys: positions 0 through 3 of each cycle use 88, 26,
				// 122 and 21, and position 4 falls through to 64. For example, i = 7 gives 7 % 5 =
				// 2, so the key is 122.
				array[i] ^= (i % 5) == 1 ? 26 :
						(i % 5) == 2 ? 122 :
						(i % 5) == 3 ? 21 :
						(i % 5) == 0 ? 88 :
						64;
			}
			encoded = new String(array);
			// endregion Inner String Decoding
			STRINGS[stringIndex] = encoded.intern();
		}
		// endregion
	}

	/**
     * Constructs an {@code ExamResultTable} from the given data.
     *
     * @param variableProvider The {@code ProviderRegistry} providing the variables.
     * @param sequencer The {@code Sequencer} providing the section-order.
     */
    public ExamResultTable(ProviderRegistry variableProvider, Sequencer sequencer) {
        this.variableProvider = variableProvider;
        this.sequencer = sequencer;
    }

    @Override
	public void writeTo(TableWriter tableWriter) {
        // Rebuilding on every call makes the sections listed below reflect the journal as it
        // stands at the moment of writing.
        sequenceState.build(sequencer.getJournal());
        // A set keeps each column once, even when several groups or sections share a variable
        // name. The same unmodified set is iterated for the header and for every row, so cells
        // line up with columns.
        Collection<String> varNames = new HashSet<String>();
        Collection<ConditionContext> conditions = variableProvider.getReportingGroups();
        Map<ConditionContext, Map<String, String>> conditionVariableValues = new HashMap<ConditionContext, Map<String, String>>(conditions.size());

        for (ConditionContext condition : conditions) {
            // Inactive groups get no map, so writeRow receives null for them and writes nothing,
            // but they still consume a number from the row counter.
            if (!condition.isActive()) {
                continue;
            }

            Collection<Variable> variables = condition.getVariables();
            Map<String, String> variableValues = new HashMap<String, String>(variables.size());
            for (Variable variable : variables) {
                varNames.add(variable.getName());
                variableValues.put(variable.getName(), variable.valueAsString());

                // Sub-variables become "parent.sub" keys. For example, a variable score with a
                // sub-variable max yields the columns score and score.max.
                for (Variable subVariable : variable.getSubVariables()) {
                    varNames.add(variable.getName() + '.' + subVariable.getName());
                    variableValues.put(variable.getName() + '.' + subVariable.getName(), subVariable.valueAsString());
                }
            }
            conditionVariableValues.put(condition, variableValues);
        }

        Map<ProviderContext, Map<String, String>> contextVariableValues = new HashMap<ProviderContext, Map<String, String>>();
        for (ProviderContext context : sequenceState.getSections()) {
            EvaluationProvider evaluationProvider = context.getProvider(EvaluationProvider.class);
            // Sections without an EvaluationProvider get no map and therefore produce no row.
            if (evaluationProvider == null) {
                continue;
            }

            Collection<Variable> variables = evaluationProvider.getAllVariables();
            Map<String, String> variableValues = new HashMap<String, String>(variables.size());
            for (Variable variable : variables) {
                varNames.add(variable.getName());
                variableValues.put(variable.getName(), variable.valueAsString());

                for (Variable subVariable : variable.getSubVariables()) {
                    varNames.add(variable.getName() + '.' + subVariable.getName());
                    variableValues.put(variable.getName() + '.' + subVariable.getName(), subVariable.valueAsString());
                }
            }

            contextVariableValues.put(context, variableValues);
        }

        List<String> columnNames = new ArrayList<String>();
        for (String varName : varNames) {
            // The same prefix is applied in writeRow, so the header names equal the keys given to
            // ResultRow.addValue.
            columnNames.add(STRINGS[1] + varName);
        }
        tableWriter.writeHeader(columnNames);

        try {
            int i = 0;

            for (ConditionContext context : conditions) {
                Map<String, String> variableValues = conditionVariableValues.get(context);
                writeRow(i++, tableWriter, varNames, variableValues);
            }

            for (ProviderContext context : sequenceState.getSections()) {
                Map<String, String> variableValues = contextVariableValues.get(context);
                // Section rows use the section's position in sequenceState, independent of the
                // counter used for group rows.
                writeRow(sequenceState.indexOfSection(context), tableWriter, varNames, variableValues);
            }
        }
        catch (TableWriter.TableWriterException exception) {
            // TableWriterException is rethrown unchecked because writeTo in ResultTableSource
            // declares no exceptions.
            throw new RuntimeException(STRINGS[2], exception);
        }
    }

    private static void writeRow(int i, TableWriter tableWriter, Collection<String> varNames, Map<String, String> variableValues) throws TableWriter.TableWriterException {
        if (variableValues == null) {
            return;
        }

        ResultRow resultRow = new ResultRow(tableWriter);

        // Every column receives a cell, with a missing value passed through StringUtil.asString.
        // The row is written only if at least one column had a value. For example, the names {a,
        // b} with the map {b=1} produce a row, while an empty map produces none.
        boolean noData = true;
        for (String varName : varNames) {
            String value = variableValues.get(varName);

            if (value != null) {
                noData = false;
            }

            resultRow.addValue(STRINGS[1] + varName, StringUtil.asString(value));
        }

        if (!noData) {
            tableWriter.writeRow(String.valueOf(i), resultRow);
        }
    }

    @Override
	public String getDescription() {
        return STRINGS[3];
    }

    @Override
	public String getName() {
        return STRINGS[0];
    }
}
