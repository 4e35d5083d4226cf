/*
 * Exports every item journal entry of an exam as one table row. writeTo rebuilds the shared
 * section table from the sequencer's journal, gathers the audited keys of all entries, and writes
 * a header of 28 fixed names plus one prefixed column per key. It then hands each entry to
 * writeRow, which fills the row from timings, status, objectives, audit data and the first
 * response model. writeRow reads section, item and entry indices from that rebuilt table, so it
 * must run only after the build step in writeTo. Column names and a variable name come from a
 * string array that a static initializer fills once.
 */
package vue.exam.driver.result;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.evaluators.VariableType;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.items.ComponentRef;
import vue.exam.driver.control.providers.audit.AuditProvider;
import vue.exam.driver.control.providers.ConditionContext;
import vue.exam.driver.control.providers.ProviderRegistry;
import vue.exam.driver.control.providers.timing.TimingMode;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.ItemJournalStatus;
import vue.exam.driver.control.sequencing.Sequencer;

/**
 * Exporter that writes the item journal entries of an exam as table rows.
 */
public class ItemResultExporter implements ResultTableSource {

    /**
     * Integer column keys passed to ResultRow.put; each constant's value equals the number in its
     * name, and the head array in writeTo also lists 28 names.
     */
    private static final int INDEX_0 = 0;
    private static final int INDEX_1 = 1;
    private static final int INDEX_2 = 2;
    private static final int INDEX_3 = 3;
    private static final int INDEX_4 = 4;
    private static final int INDEX_5 = 5;
    private static final int INDEX_6 = 6;
    private static final int INDEX_7 = 7;
    private static final int INDEX_8 = 8;
    private static final int INDEX_9 = 9;
    private static final int INDEX_10 = 10;
    private static final int INDEX_11 = 11;
    private static final int INDEX_12 = 12;
    private static final int INDEX_13 = 13;
    private static final int INDEX_14 = 14;
    private static final int INDEX_15 = 15;
    private static final int INDEX_16 = 16;
    private static final int INDEX_17 = 17;
    private static final int INDEX_18 = 18;
    private static final int INDEX_19 = 19;
    private static final int INDEX_20 = 20;
    private static final int INDEX_21 = 21;
    private static final int INDEX_22 = 22;
    private static final int INDEX_23 = 23;
    private static final int INDEX_24 = 24;
    private static final int INDEX_25 = 25;
    private static final int INDEX_26 = 26;
    private static final int INDEX_27 = 27;
    private static final int SEPARATOR_INDEX_0 = 0;
    private static final int SEPARATOR_INDEX_1 = 1;
    private static final int SEPARATOR_INDEX_2 = 2;
    private static final int SEPARATOR_INDEX_3 = 3;
    /**
     * Provider registry of the exam.
     */
    private final ProviderRegistry itemProvider;

    /**
     * Data of the exported exam.
     */
    private final SectionResultTable journal = new SectionResultTable();

    /**
     * Indices of the entries contained in the exam journal.
     */
    private final Map<String, Integer> itemIndices;

    /**
     * Sequencer
     */
    private final Sequencer sequencer;



    /**
     * Creates new item result exporter for a specific exam.
     * @param itemProvider item provider of the exam
     * @param sequencer sequencer
     * @param itemIndices map of item indices
     */
    public ItemResultExporter(ProviderRegistry itemProvider,
                              Sequencer sequencer,
                              Map<String, Integer> itemIndices) {
        // References are stored as given; itemIndices is only read, by item id in writeRow, and an
        // id missing from it leaves the first column empty.
        this.itemProvider = itemProvider;
        this.sequencer = sequencer;
        this.itemIndices = itemIndices;
    }

    @Override
    public void writeTo(TableWriter writer) {
        // The table is rebuilt on every call, so indices written by writeRow reflect the journal
        // at export time rather than an earlier export.
        journal.build(sequencer.getJournal());

        // obtain codes of dynamically added attributes
        Set<String> auditKeys = new HashSet<String>();
        // The union over all entries gives a key audited by only one entry its own column; because
        // it is a HashSet, the order of these extra columns is not fixed between runs.
        for (ItemJournalEntry entry : journal.getEntries()) {
            auditKeys.addAll(entry.getContext().getProvider(AuditProvider.class).getAuditedKeys());
        }
        // One key from the string table is dropped, so it never becomes an attribute column.
        auditKeys.remove(strings[34]);

        // build list of columns
        String[] head = {
            strings[6], strings[21], strings[27], strings[28], strings[32],
            strings[8], strings[14], strings[12], strings[7], strings[33],
            strings[26], strings[9], strings[24], strings[22], strings[25],
            strings[19], strings[23], strings[17], strings[13], strings[16],
            strings[15], strings[20], strings[30], strings[18], strings[11],
            strings[10], strings[31], strings[29]};
        List<String> columns = new ArrayList<>();
        columns.addAll(Arrays.asList(head));
        // Audit columns follow the fixed ones under a shared prefix; the contains check keeps a
        // prefixed key from repeating a name already in the list.
        for (String code : auditKeys) {
            if (!columns.contains(strings[1] + code)) {
                columns.add(strings[1] + code);
            }
        }

        // The header goes out before any row, using the same prefixed names that writeRow later
        // uses as keys.
        writer.writeHeader(columns);

        Collection<ConditionContext> providers = itemProvider.getReportingGroups();
        // The number of reporting groups becomes the base added to each entry's section index.
        int offset = providers.size();

        // write rows
        for (ItemJournalEntry entry : journal.getEntries()) {
            // Rows follow the entry order of the rebuilt table, one per entry.
            writeRow(writer, auditKeys, providers, offset, entry);
        }
    }

    private void writeRow(TableWriter writer, Set<String> auditKeys,
            Collection<ConditionContext> providers, int offset, ItemJournalEntry entry) {
        // Values are looked up later by each key in auditKeys; a key this entry did not audit
        // yields whatever the map returns for an absent key.
        Map<String, ?> auditValues = entry.getContext().getProvider(AuditProvider.class)
            .getAuditData(entry, true);

        String itemKey = entry.getItemId();
        String rowName = entry.getDisplayId();
        ResponseModel[] models = entry.getResponseModels();

        // create new empty row
        ResultRow row = new ResultRow(writer);

        String entryKey = entry.getItemId();
        // A null index is written as an empty string rather than failing.
        Integer index = itemIndices.get(entryKey);

        row.put(INDEX_0, index == null ? "" : Integer.toString(index));
        // Digits are appended as text, not added: with 3 groups and section index 2 the base is
        // "5", and if the entry is in groups 0 and 2 the result is "502".
        String sectionIndex = Integer.toString(offset
                + journal.indexOfSection(entry.getContext()));
        int i = 0;
        for (ConditionContext provider : providers) {
            if (provider.hasEntry(entry)) {
                sectionIndex = sectionIndex + "" + i;
            }
            i++;
        }
        row.put(INDEX_1, sectionIndex);
        // The four timing modes are summed and integer-divided by 1000, so a total of 12345 is
        // written as 12; the other timing columns are written undivided.
        row.put(INDEX_9, entry.getTimeFor(TimingMode.SECTION_TIMING,
                TimingMode.PRE_SCORE_REVIEW_TIMING, TimingMode.POST_SCORE_REVIEW_TIMING,
                TimingMode.COMMENT_REVIEW_TIMING) / 1000L);
        row.put(INDEX_10, entry.getTimeFor(TimingMode.SECTION_TIMING));
        row.put(INDEX_11, entry.getTotalTime());
        row.put(INDEX_12, "");
        row.put(INDEX_13, "");
        row.put(INDEX_14,
                entry.getTimeFor(TimingMode.PRE_SCORE_REVIEW_TIMING, TimingMode.POST_SCORE_REVIEW_TIMING));
        row.put(INDEX_15, entry.getTimeFor(TimingMode.PRE_SCORE_REVIEW_TIMING));
        row.put(INDEX_16, entry.getTimeFor(TimingMode.POST_SCORE_REVIEW_TIMING));
        row.put(INDEX_17, entry.getTimeFor(TimingMode.COMMENT_REVIEW_TIMING));
        // status code
        ItemJournalStatus status = entry.getItemJournalStatus();
        // A null status becomes an empty cell; otherwise the status ordinal is written as text.
        row.put(INDEX_18, status == null ? "" : String.valueOf(status.getOrdinal()));

        // Starts empty and is replaced below only for a graded entry with a numeric variable.
        row.put(INDEX_19, "");

        // indices of the referenced components, separated by ';'
        StringBuilder sb = new StringBuilder();
        // Objective indices are joined with ';', e.g. components at 4 and 9 give "4;9" and no
        // objectives give "".
        for (ComponentRef component : entry.getObjectives()) {
            int compIndex = journal.indexOfItem(component);
            // An objective absent from the table throws with its identity, and since writeTo does
            // not catch it, the whole export stops.
            if (compIndex < 0) {
                throw new RuntimeException(strings[3] + component.getIdentity());
            }
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(journal.indexOfItem(component));
        }
        row.put(INDEX_20, sb.toString());

        // index of the entry
        row.put(INDEX_21, journal.indexOfEntry(entry));


        // attributes
        for (String code : auditKeys) {
            // Keys carry the same prefix as the header so each value lands in its audit column.
            row.put(strings[1] + code, auditValues.get(code));
        }
        // Review flag and response type code are written the same way whether or not response
        // models exist.
        row.put(INDEX_25, entry.isMarkedForReview() ? "1" : "0");
        row.put(INDEX_26, responseTypeCode(entry));
        row.put(INDEX_27, entry.getComment());

        // Without response models only the item key and answered state are filled; the remaining
        // model columns get empty strings, and columns 23 and 24 are left unset here.
        if (models.length == 0) {
            row.put(INDEX_2, "");
            row.put(INDEX_3, "");
            row.put(INDEX_4, "");
            row.put(INDEX_5, entry.isAnswered() ? "answered" : "unanswered");
            row.put(INDEX_6, "");
            row.put(INDEX_7, "");
            row.put(INDEX_8, itemKey);
            row.put(INDEX_22, "");
        } else {
            // Only the first model supplies cell values; the other models matter only to
            // hasAnyFlagged.
            ResponseModel model = models[0];
            row.put(INDEX_2, model.getId());
            String text = model.getResponse();
            // A null response becomes an empty cell, as does a null result type below.
            if (text == null) {
                text = "";
            }
            row.put(INDEX_3, text);
            row.put(INDEX_4, model.getCandidateResponse());
            row.put(INDEX_6, entry.isGraded() ? "1" : "0");
            row.put(INDEX_7, Integer.toString(model.getCardinality()));
            row.put(INDEX_8, itemKey);
            String label = model.getResultType();
            if (label == null) {
                label = "";
            }
            row.put(INDEX_22, label);
            // answer state
            if (entry.isAnswered()) {
                if (entry.isCorrect()) {
                    row.put(INDEX_5, "correct");
                } else if (entry.isIncorrect()) {
                    if (!entry.isMarkedForReview() || hasAnyFlagged(models)) {
                        row.put(INDEX_5, "incorrect");
                    } else {
                        row.put(INDEX_5, "incorrect");
                    }
                } else {
                    row.put(INDEX_5, "answered");
                }
            } else {
                row.put(INDEX_5, "unanswered");
            }
            // The variable is looked up once by a name from the string table and feeds columns 19,
            // 23 and 24.
            Variable variable = entry.getVariable(strings[2]);
            if (entry.isGraded()) {
                // The score is written only when the entry is graded, no model is flagged, the
                // variable exists and its type is INTEGER or DOUBLE; otherwise column 19 stays
                // empty.
                if (!hasAnyFlagged(models) && variable != null) {
                    if (variable.getType().equals(VariableType.INTEGER) ||
                        variable.getType().equals(VariableType.DOUBLE)) {
                        row.put(INDEX_19, variable.valueAsString());
                    }
                }
            }

            // Columns 23 and 24 receive the same string from the one variable, or both stay empty
            // when it is missing.
            if (variable != null) {
                row.put(INDEX_23, variable.valueAsString());
                row.put(INDEX_24, variable.valueAsString());
            } else {
                row.put(INDEX_23, "");
                row.put(INDEX_24, "");
            }
        }

        try {
            // A writer failure is rethrown unchecked with the exporter name and the original
            // message, keeping the exception as the cause.
            writer.writeRow(rowName, row);
        } catch (TableWriter.TableWriterException e) {
            throw new RuntimeException(strings[5] + getName() + strings[4] + e.getMessage(), e);
        }
    }

    /**
     * Returns response type code described by <code>ItemJournalEntry</code>.
     * @param entry entry
     * @return response type code (0 = incorrect, 1 = answered, 2 = correct, 3 = unanswered)
     */
    private static String responseTypeCode(ItemJournalEntry entry) {
        // Checks run in this order, so an answered entry that is neither correct nor incorrect
        // gets "1", and any unanswered entry gets "3" without consulting correctness.
        String code;
        if (entry.isAnswered()) {
            if (entry.isCorrect()) {
                code = Integer.toString(2);
            } else if (entry.isIncorrect()) {
                code = Integer.toString(0);
            } else {
                code = Integer.toString(1);
            }
        } else {
            code = Integer.toString(3);
        }
        return code;
    }

    /**
     * Provides a description of exporter.
     *
     * @return exporter description
     */
    @Override
    public String getDescription() {
        // Both the description and the name come from the string table, and getName is also used
        // in the row-writing error message.
        return strings[35];
    }

    /**
     * Provides exporter name.
     *
     * @return exporter name
     */
    @Override
    public String getName() {
        return strings[0];
    }

    /**
     * Stops at the first flagged model; an empty array gives false.
     */
    private static boolean hasAnyFlagged(ResponseModel[] models) {
        for (ResponseModel model : models) {
            if (model.isFlagged()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Filled once when the class loads, before any method that indexes into it can run.
     */
    private static final String[] strings;
    static {
        // each character is XOR-ed with a key cycling over five values
        String[] encoded = {
            "kh\016Cb", // 0: "Items"
            "", // 1
            "q_$|T", // 2: "SCORE"
            "", // 3
            "", // 4
            "", // 5
            "kh\016CXLx\016V", // 6: "ItemIndex"
            "kh\016CZGe", // 7: "ItemKey"
            "py\030[}V", // 8: "Result"
            "vs\037O}vu\006K", // 9: "TotalTime"
            "o}\031EtF", // 10: "Marked"
            "wr\012J{Wo\037Kuq\177\004\\t", // 11: "UnadjustedScore"
            "as\036@e", // 12: "Count"
            "qh\012ZdQ", // 13: "Status"
            "q\177\004\\tF", // 14: "Scored"
            "m~\001KrVu\035Kb", // 15: "Objectives"
            "q\177\004\\t", // 16: "Score"
            "as\006CtLh?G|G", // 17: "CommentTime"
            "p}\034}rMn\016", // 18: "RawScore"
            "rn\016}rMn\016|tTu\016YEKq\016", // 19: "PreScoreReviewTime"
            "gr\037\\hkr\017Ki", // 20: "EntryIndex"
            "qy\010ZxMr", // 21: "Section"
            "qY&", // 22: "SEM"
            "rs\030ZBAs\031KCGj\002Kfvu\006K", // 23: "PostScoreReviewTime"
            "vt\016Zp", // 24: "Theta"
            "py\035GtUH\002Ct", // 25: "ReviewTime"
            "qy\010ZxMr?G|G", // 26: "SectionTime"
            "py\030^~Lo\016gU", // 27: "ResponseID"
            "py\030^~Lo\016", // 28: "Response"
            "as\006CtLh", // 29: "Comment"
            "py\030[}VH\022^t", // 30: "ResultType"
            "py\030^~Lo\016zhRy", // 31: "ResponseType"
            "a}\005JxF}\037KCGo\033A\177Qy", // 32: "CandidateResponse"
            "qy\010A\177Fo", // 33: "Seconds"
            "", // 34
            "V}\011Bt" // 35: "table"
        };
        // Each character is XORed with a key picked by its position modulo 5, for keys 34, 28,
        // 107, 46 and 17; position 7 gives 7 % 5 = 2 and key 107. Empty entries stay empty.
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 17;
                    break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            // Interning lets equal strings share one instance; lookups in this class still compare
            // with equals.
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }
}
