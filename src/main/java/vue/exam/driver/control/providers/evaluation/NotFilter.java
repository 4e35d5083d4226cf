package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * Matches the entries that no filter of the group matches.
 */
final class NotFilter extends OrFilter {

    NotFilter(final ResultFilter[] filters, final EmptyEvaluationStub token) {
        super(filters, token);
    }

    @Override
    public boolean matches(final ItemJournalEntry entry) {
        return !super.matches(entry);
    }
}
