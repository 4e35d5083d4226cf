/*
 * Tests whether a journal entry's recorded value for one variable is at or below a fixed numeric
 * threshold. matches looks the value up through the entry's environment, keyed by the entry's item
 * reference key and the variable name. It then parses the value as a double and compares it. A
 * missing value counts as no match, while a value that doesn't parse as a number is reported as an
 * unchecked error that wraps the parse failure.
 */
package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.JournalEntry;

final class LessOrEqualPredicate extends JournalPredicate {

    /**
     * Parts of the parse-error message, joined in the order 0, the value, 2, the variable name, 1.
     */
    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode("")
    };

    private final double threshold;

    private LessOrEqualPredicate(String variable, double threshold) {
        super(variable);
        this.threshold = threshold;
    }

    /**
     * The token argument is never read; it only gives this package-visible constructor a signature
     * distinct from the private one.
     */
    LessOrEqualPredicate(String variable, double threshold, EmptyEvaluationStub token) {
        this(variable, threshold);
    }

    @Override
    public boolean matches(final ItemJournalEntry journalEntry) {
        final Object value = getEnvironment((JournalEntry) journalEntry).lookupValue(journalEntry.getItemReference().getKey(), getVariableName());
        if (value == null) {
            // A variable with no recorded value yields false rather than an error.
            return false;
        }
        try {
            // The comparison is inclusive: "3.5" against a threshold of 3.5 gives true, while
            // "3.6" gives false.
            return Double.parseDouble((String) value) <= this.threshold;
        } catch (NumberFormatException e) {
            throw new RuntimeException(STRINGS[0] + value + STRINGS[2] + getVariableName() + STRINGS[1], e);
        }
    }

    // Strings are kept XOR-encoded and decoded once on class load.
    private static String decode(String text) {
        // Each character is XORed with a key picked by its position modulo 5, so the keys repeat
        // every five characters and a second pass restores the input; the result is interned.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 120;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
