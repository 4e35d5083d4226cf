package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * Decides which journal entries an evaluation engine leaves out.
 */
interface ItemFilter {

    /**
     * @param entry A journal entry
     * @return <code>true</code> if the entry is left out of the evaluation
     */
    boolean isExcluded(ItemJournalEntry entry);
}
