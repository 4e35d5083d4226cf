package vue.exam.driver.ui.frame.component;

import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * Decides which item journal entries an {@link ItemJournalEntryMatcher} counts.
 */
public interface ItemJournalEntryFilter {

    /**
     * @param entry an item journal entry
     * @return true if the entry matches
     */
    boolean matches(ItemJournalEntry entry);
}
