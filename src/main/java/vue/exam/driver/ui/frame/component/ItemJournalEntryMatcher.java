package vue.exam.driver.ui.frame.component;

import com.vue.util.Validator;

import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * Checks item journal entries against a filter.
 */
public class ItemJournalEntryMatcher {
    /**
     * Decides which entries match.
     */
    private final ItemJournalEntryFilter entryFilter;

    /**
     * Constructor
     *
     * @param filter
     *            for matching entries
     */
    public ItemJournalEntryMatcher(ItemJournalEntryFilter filter) {
        super();
        Validator.notNull(text, filter);
        this.entryFilter = filter;
    }

    /**
     * Counts the entries that match.
     *
     * @param entries
     *            the entries to scan
     * @return the number of matching entries
     */
    public int countMatching(ItemJournalEntry[] entries) {
        int count = 0;
        for (ItemJournalEntry entry : entries) {
            if (entryFilter.matches(entry)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Determines if any entry matches the filter.
     *
     * @param entries
     *            the entries to scan
     * @return true if any element matches, false otherwise
     */
    public boolean anyMatches(ItemJournalEntry[] entries) {
        for (ItemJournalEntry entry : entries) {
            if (entryFilter.matches(entry)) {
                return true;
            }
        }
        return false;
    }
    private static final String text;

    static {
        text = unmask("");
    }

    /**
     * Restores a masked string constant.
     */
    private static String unmask(String masked) {
        char[] data = masked.toCharArray();
        for (int index = 0; index < data.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 94;
                    break;
            }
            data[index] ^= key;
        }
        return new String(data).intern();
    }
}
