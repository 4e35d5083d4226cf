/*
 * Writes one table row for each diagnostic key/value pair of every response model in the journal
 * entries held by the section table. That table is rebuilt from the sequencer's journal at the
 * start of each writeTo call, and the header comes from the ExamResultFile diagnostic field list.
 * Rows are keyed by a running counter starting at "0". Null ids, keys and values are written as
 * empty strings, and a failed row write ends the export with an unchecked exception.
 */
package vue.exam.driver.result;

import com.vue.exam.xfile.ExamResultFile;

import java.util.Arrays;
import java.util.Map;

import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;

public class ItemDiagnosticExporter implements ResultTableSource {

    /**
     * Column indexes passed to ResultRow.set for the model id, the diagnostic key and its value.
     */
    private static final int ENTRY_ID_COLUMN = 0;
    private static final int ITEM_KEY_COLUMN = 1;
    private static final int VALUE_COLUMN = 2;

    /**
     * Index 0 is the message for a failed row write, index 1 the description and index 2 the table
     * name.
     */
    private static final String[] TEXT = {
            decode(""),
            decode("O\007\031{N"), // "table"
            decode("i\003\010gDU\025\036SBZ\001\025xXO\017\030^E]\011") // "ResponseDiagnosticInfo"
    };

    /**
     * Kept across calls, but rebuilt at the start of each writeTo, so rows reflect the journal at
     * the moment of writing.
     */
    private final SectionResultTable entries = new SectionResultTable();
    private final Sequencer sequencer;

    public ItemDiagnosticExporter(Sequencer seq) {
        sequencer = seq;
    }

    @Override
    public String getName() {
        return TEXT[2];
    }

    @Override
    public String getDescription() {
        return TEXT[1];
    }

    @Override
    public void writeTo(TableWriter writer) {
        entries.build(sequencer.getJournal());

        writer.writeHeader(Arrays.asList(ExamResultFile.RESPONSE_DIAGNOSTIC_INFO_FIELDS));
        // Source of the row keys, counted across all models and entries of this call.
        int rowCount = 0;

        for (ItemJournalEntry e : entries.getEntries()) {
            ResponseModel[] models = e.getResponseModels();

            for (ResponseModel m : models) {
                // Each key of the model's diagnostics map yields one row, so an empty map yields
                // none, and row order follows the map's key iteration order.
                Map<String, String> entries = m.getDiagnostics();
                for (String key : entries.keySet()) {
                    ResultRow row = new ResultRow(writer);
                    row.set(ENTRY_ID_COLUMN, nullToEmpty(m.getId()));
                    row.set(ITEM_KEY_COLUMN, nullToEmpty(key));
                    row.set(VALUE_COLUMN,
                          nullToEmpty(entries.get(key)));

                    try {
                        // Post-increment makes the first key "0", the second "1", and so on.
                        writer.writeRow(String.valueOf(rowCount++), row);
                    } catch (TableWriter.TableWriterException e1) {
                        // Wrapping the checked exception stops the whole export at the first row
                        // that cannot be written.
                        throw new RuntimeException(TEXT[0],
                                                   e1);
                    }
                }
            }
        }
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    // Text constants are stored XOR-masked and unmasked when the class loads.
    private static String decode(String masked) {
        // Each char is XORed with one of five masks picked by index % 5, so the masks repeat every
        // five chars; index 7, for example, gives 7 % 5 = 2 and mask 123, and running the result
        // through again restores the input. Interning lets equal results share one instance.
        char[] chars = masked.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 59;
                    break;
                case 1:
                    mask = 102;
                    break;
                case 2:
                    mask = 123;
                    break;
                case 3:
                    mask = 23;
                    break;
                default:
                    mask = 43;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
