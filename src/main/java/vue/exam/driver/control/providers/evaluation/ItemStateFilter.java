package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * Matches the entries whose item is answered (operator <code>eq</code>) or is not (operator
 * <code>ne</code>). Subclasses check other states.
 */
class ItemStateFilter implements ResultFilter {

    /** <code>true</code> to match the entries that are not in the state. */
    private final boolean negated;

    /**
     * @param operator <code>eq</code> or <code>ne</code>, case ignored
     * @throws IllegalArgumentException For another operator
     */
    ItemStateFilter(final String operator, final EmptyEvaluationStub token) {
        if ("ne".equalsIgnoreCase(operator)) { //$NON-NLS-1$
            negated = true;
        } else if ("eq".equalsIgnoreCase(operator)) { //$NON-NLS-1$
            negated = false;
        } else {
            throw new IllegalArgumentException("Unknown item state operator: " + operator); //$NON-NLS-1$
        }
    }

    @Override
    public final boolean matches(final ItemJournalEntry entry) {
        return isInState(entry) != negated;
    }

    /**
     * @param entry A journal entry
     * @return <code>true</code> if the item of the entry is answered
     */
    protected boolean isInState(final ItemJournalEntry entry) {
        return entry.isAnswered();
    }
}
