package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * The item filter of an evaluation without objects condition: every entry is evaluated.
 */
final class NoConditionFilter implements ItemFilter {

    @Override
    public boolean isExcluded(final ItemJournalEntry entry) {
        return false;
    }
}
