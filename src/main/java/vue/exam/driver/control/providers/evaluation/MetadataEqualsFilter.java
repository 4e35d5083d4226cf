/*
 * Matches journal entries by looking up a metadata value of the entry's item under the key given
 * at construction and comparing it with the expected value, ignoring case.
 */
package vue.exam.driver.control.providers.evaluation;

import com.vue.util.Validator;

import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * Matches the entries whose item metadata value equals a value, case ignored.
 */
final class MetadataEqualsFilter extends JournalPredicate {

    private final String expectedValue;

    MetadataEqualsFilter(final String key, final String expectedValue, final EmptyEvaluationStub token) {
        super(key);
        Validator.notNull("expectedValue", expectedValue); //$NON-NLS-1$
        this.expectedValue = expectedValue;
    }

    @Override
    public boolean matches(final ItemJournalEntry journalEntry) {
        final Object value = getEnvironment(journalEntry).lookupValue(journalEntry.getItemReference().getKey(),
                getVariableName());
        // A missing value never matches; a non-text value is compared through its toString form,
        // so an Integer 5 matches "5".
        return value != null && expectedValue.equalsIgnoreCase(value.toString());
    }
}
