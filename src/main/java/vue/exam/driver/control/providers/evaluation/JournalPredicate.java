package vue.exam.driver.control.providers.evaluation;

import com.vue.util.Validator;

import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.JournalEntry;

/**
 * A filter condition on a metadata value of the item of a journal entry.
 */
abstract class JournalPredicate implements ResultFilter {

    /** The metadata key compared. */
    private final String variableName;

    /**
     * @param variableName The metadata key compared
     */
    protected JournalPredicate(final String variableName) {
        Validator.notNull("variableName", variableName); //$NON-NLS-1$
        this.variableName = variableName;
    }

    /** @return The metadata key compared */
    protected final String getVariableName() {
        return variableName;
    }

    /**
     * @param entry A journal entry
     * @return The metadata store of the provider context the entry was delivered in
     */
    protected static MetadataStore getEnvironment(final JournalEntry entry) {
        return entry.getContext().getProvider(MetadataStore.class);
    }

    @Override
    public abstract boolean matches(ItemJournalEntry journalEntry);

    /**
     * @param journalEntry A journal entry
     * @return The number stored under the metadata key for the item of the entry, or <code>null</code> if
     *         none is stored
     * @throws RuntimeException If the stored value is not a number
     */
    protected final Double numericValue(final ItemJournalEntry journalEntry) {
        final Object value = getEnvironment(journalEntry).lookupValue(journalEntry.getItemReference().getKey(),
                variableName);
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return Double.valueOf(value.toString().trim());
        } catch (final NumberFormatException e) {
            throw new RuntimeException("Metadata value '" + value + "' of '" + variableName //$NON-NLS-1$ //$NON-NLS-2$
                    + "' is not a number", e); //$NON-NLS-1$
        }
    }
}
