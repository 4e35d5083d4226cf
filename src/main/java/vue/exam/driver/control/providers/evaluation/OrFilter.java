/*
 * Combines filters with logical OR, checking them in array order and stopping at the first match.
 */
package vue.exam.driver.control.providers.evaluation;

import com.vue.util.Validator;

import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * Matches the entries that a filter of the group matches.
 */
class OrFilter implements ResultFilter {

    private final ResultFilter[] filters;

    OrFilter(final ResultFilter[] filters, final EmptyEvaluationStub token) {
        Validator.notNull("filters", filters); //$NON-NLS-1$
        // The array is cloned, so later changes to the caller's array do not alter the group.
        this.filters = filters.clone();
    }

    @Override
    public boolean matches(final ItemJournalEntry entry) {
        for (final ResultFilter filter : filters) {
            if (filter.matches(entry)) {
                return true;
            }
        }
        // An empty group matches no entry, so a NotFilter over an empty group matches every entry.
        return false;
    }
}
