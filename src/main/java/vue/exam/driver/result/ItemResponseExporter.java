/*
 * Writes one row per response model of each journal entry, after rebuilding the section table from
 * the sequencer's journal. The header is ExamResultFile.RESPONSE_FIELDS with one more field
 * appended. Each row fills twelve columns from the model and its entry: ids, result type, response
 * text, cardinality, answer and correctness flags, input-state code, the matching variable value
 * and the entry's total time. The static helpers each set exactly one column, and rows are keyed
 * by the model id instead of a counter.
 */
package vue.exam.driver.result;

import com.vue.exam.xfile.ExamResultFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;

public class ItemResponseExporter implements ResultTableSource {

    private static final int ENTRY_ID_COLUMN = 0;
    private static final int ITEM_KEY_COLUMN = 1;
    private static final int RESPONSE_COLUMN = 2;
    private static final int COUNT_COLUMN = 3;
    private static final int ANSWERED_COLUMN = 4;
    private static final int CORRECT_COLUMN = 5;
    private static final int NUMERIC_CODE_COLUMN = 6;
    private static final int ENTRY_FLAG_COLUMN = 7;
    private static final int ENTRY_STATUS_COLUMN = 8;
    private static final int VARIABLE_COLUMN = 9;
    private static final int TIME_COLUMN = 10;
    private static final int ENTRY_TIME_COLUMN = 11;

    /**
     * Index 2 and index 3 are the two values of the correctness column, index 4 is the
     * write-failure message and index 5 is the header name appended after the standard fields.
     */
    private static final String[] TEXT = {
            decode("~8$8\005B.2;"), // "Responses"
            decode("X<5$\017"), // "table"
            decode("\035"), // "1"
            decode("\034"), // "0"
            decode(""),
            decode("i3#:\023x4:-") // "EntryTime"
    };

    /**
     * Rebuilt from the sequencer's journal on every writeTo call before any rows are read.
     */
    private final SectionResultTable journal = new SectionResultTable();
    private final Sequencer sequencer;

    public ItemResponseExporter(Sequencer sequencer) {
        this.sequencer = sequencer;
    }

    @Override
    public String getName() {
        return TEXT[0];
    }

    @Override
    public String getDescription() {
        return TEXT[1];
    }

    @Override
    public void writeTo(TableWriter writer) {
        journal.build(sequencer.getJournal());

        // Copied into an ArrayList because Arrays.asList returns a fixed-size list, and add on it
        // would throw UnsupportedOperationException.
        List<String> fields = new ArrayList<String>();
        fields.addAll(Arrays.asList(ExamResultFile.RESPONSE_FIELDS));
        fields.add(TEXT[5]);
        writer.writeHeader(fields);

        for (ItemJournalEntry entry : journal.getEntries()) {
            ResponseModel[] models = entry.getResponseModels();
            // Taken once per entry and shared by the rows of all of that entry's models.
            String entryID = entry.getDisplayId();
            // Formatted once per entry; both time columns get this same value.
            String time = String.valueOf(entry.getTotalTime());

            for (ResponseModel m : models) {
                ResultRow row = new ResultRow(writer);
                row.set(ENTRY_ID_COLUMN, entryID);
                row.set(ITEM_KEY_COLUMN, m.getResultType());
                // A null response becomes an empty string here.
                row.set(RESPONSE_COLUMN, nullToEmpty(m.getResponse()));
                row.set(COUNT_COLUMN, Integer.toString(m.getCardinality()));
                // The answered column repeats the response only when the model reports one, and is
                // empty otherwise.
                row.set(ANSWERED_COLUMN, m.hasResponse() ? m.getResponse() : "");
                // Correct models get TEXT[2] and all others TEXT[3].
                row.set(CORRECT_COLUMN, m.isCorrect() ? TEXT[2] : TEXT[3]);
                writeNumericCode(m, row);
                writeEntryAnswer(entry, m, row);
                writeEntryStatus(entry, m, row);
                writeVariableValue(entry, m, row);
                row.set(TIME_COLUMN, nullToEmpty(time));
                row.set(ENTRY_TIME_COLUMN, time);

                try {
                    // Keyed by the model's own id, so the key does not depend on row position.
                    writer.writeRow(m.getId(), row);
                } catch (TableWriter.TableWriterException e) {
                    throw new RuntimeException(TEXT[4], e);
                }
            }
        }
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    private static void writeEntryStatus(ItemJournalEntry entry,
                                         ResponseModel m,
                                         ResultRow row) {
        // Asks the entry, not the model, whether this model has a response, and writes "1" or "0".
        row.set(ENTRY_STATUS_COLUMN,
              entry.hasResponse(m) ? "1" : "0");
    }

    private static void writeNumericCode(ResponseModel m,
                                         ResultRow row) {
        // The numeric code from the model's input state is boxed and passed as an Integer, not as
        // a string.
        row.set(NUMERIC_CODE_COLUMN,
              Integer.valueOf(m.getInputState().getNumericCode()));
    }

    private static void writeVariableValue(ItemJournalEntry entry,
                                           ResponseModel m,
                                           ResultRow row) {
        // A null set leaves the variable column unset.
        Set<Variable> variables = entry.getVariables();

        if (variables == null) {
            return;
        }

        for (Variable v : variables) {
            String id = v.getRespIdent();
            // The first variable whose response identifier equals the model id wins, and later
            // matches are ignored. Variables without an identifier never match, and with no match
            // the column stays unset.
            if (id != null && id.equals(m.getId())) {
                row.set(VARIABLE_COLUMN, v.valueAsString() );
                break;
            }
        }
    }

    private static void writeEntryAnswer(ItemJournalEntry entry,
                                         ResponseModel m,
                                         ResultRow row) {
        // Writes "1" when the entry judges this model to meet its correct conditions, "0"
        // otherwise.
        row.set(ENTRY_FLAG_COLUMN,
              entry.meetsCorrectConditions(m) ? "1" : "0");
    }

    // Text constants are stored XOR-masked and unmasked when the class loads.
    private static String decode(String masked) {
        // Same position-cycled XOR as in the other exporters, with its own five masks; index 4,
        // for example, falls to the default mask 106.
        char[] chars = masked.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 44;
                    break;
                case 1:
                    mask = 93;
                    break;
                case 2:
                    mask = 87;
                    break;
                case 3:
                    mask = 72;
                    break;
                default:
                    mask = 106;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
