package vue.exam.driver.result;

import com.vue.util.Validator;

import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * A journal entry of an item as a row of the result file, with the mark that it was put in an item group.
 */
final class JournalRow {

    private final ItemJournalEntry entry;
    private boolean grouped;

    JournalRow(ItemJournalEntry entry) {
        Validator.notNull("entry", entry);
        this.entry = entry;
    }

    ItemJournalEntry getItemJournalEntry() {
        return entry;
    }

    void markGrouped() {
        grouped = true;
    }
}
