/*
 * Matches journal entries whose recorded value for one variable differs from a fixed excluded
 * string, ignoring case. The value is looked up through the entry's environment by item reference
 * key and variable name. The excluded value is checked for null once at construction, so matches
 * can call equalsIgnoreCase on it directly.
 */
package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.JournalEntry;

final class NotEqualsPredicate extends JournalPredicate {

    private static final String MESSAGE = decode("");

    private final String excludedValue;

    private NotEqualsPredicate(String variable, String excludedValue) {
        super(variable);
        if (excludedValue == null) {
            throw new IllegalArgumentException(MESSAGE);
        }
        this.excludedValue = excludedValue;
    }

    /**
     * The token argument is never read; it only separates this constructor's signature from the
     * private one.
     */
    NotEqualsPredicate(String variable, String excludedValue, EmptyEvaluationStub token) {
        this(variable, excludedValue);
    }

    @Override
    public boolean matches(final ItemJournalEntry journalEntry) {
        final Object currentValue = getEnvironment((JournalEntry) journalEntry).lookupValue(journalEntry.getItemReference().getKey(), getVariableName());
        // A missing value never matches; a value of "Yes" against an excluded "yes" gives false,
        // and "No" gives true.
        return currentValue != null && !excludedValue.equalsIgnoreCase((String) currentValue);
    }

    // Strings are kept XOR-encoded and decoded once on class load.
    private static String decode(String text) {
        // Each character is XORed with a key that cycles every five positions, and the decoded
        // text is interned.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 19;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
