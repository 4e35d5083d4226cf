/*
 * Groups review items under a named section, keeping them in insertion order and rejecting
 * duplicates, and works out each count by scanning all items every time it is asked for. Header
 * and status text are passed on to the ReviewResourceStrategy given at construction, which calls
 * back into these counts to build its summary. Equality and hash code rest on the name alone.
 * getItemOrdinal keeps a running counter, so the order of its calls decides the numbers it hands
 * out.
 */
package vue.exam.driver.ui.generation.templating.model.review;

import com.vue.util.StringUtil;
import com.vue.util.Validator;

import java.util.LinkedHashSet;
import java.util.Set;

import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.ItemJournalStatus;

public class PresentationalSection
{
    /**
     * LinkedHashSet keeps the order in which items were added, which is also the order every count
     * loop and getItems callers see.
     */
    private final Set<Item> items = new LinkedHashSet<Item>();
    private final String name;
    private final ReviewResourceStrategy resourceStrategy;
    private final String title;
    /**
     * Counter behind getItemOrdinal when page numbers are not used; starts at 0 and only grows.
     */
    private int lastItemOrdinal;
    private final boolean useOrdinal;

    public PresentationalSection(String name, String title, ReviewResourceStrategy strategy, boolean usePageNumberAsOrdinal)
    {
        Validator.notNull(lookupStrings[1], name);
        Validator.notNull(lookupStrings[0], strategy);
        this.name = name;
        // A null title is stored as an empty string, so getHeader falls back to the name.
        this.title = title==null?"":title;
        resourceStrategy = strategy;
        this.useOrdinal = usePageNumberAsOrdinal;
    }

    public PresentationalSection addItem(Item item)
    {
        Validator.notNull(lookupStrings[3], item);

        // add returns false for an item already equal to one in the set, and that case is turned
        // into an exception instead of being silently ignored.
        final boolean added = items.add(item);

        if (!added)
        {
            throw new IllegalArgumentException(String.format(lookupStrings[2], item.getName(),
                    getName()));
        }

        return this;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof PresentationalSection))
        {
            throw new ClassCastException(String.format(lookupStrings[4],
                    getClass().getName(), obj.getClass().getName()));
        }

        final PresentationalSection other = (PresentationalSection)obj;

        // Only names are compared, which matches hashCode; sections with the same name but
        // different items count as equal in sets and maps.
        boolean same = getName().equals(other.getName());

        return same;
    }

    public int getCommentedCount()
    {
        int count = 0;
        for (Item item : getItems())
        {
            if (item.hasComment())
            {
                count++;
            }
        }
        return count;
    }

    public int getCompleteCount()
    {
        int count = 0;
        for (Item item : getItems())
        {
            if (item.isComplete())
            {
                count++;
            }
        }
        return count;
    }

    public int getCorrectCount()
    {
        int count = 0;
        for (Item item : getItems())
        {
            if (item.isCorrect())
            {
                count++;
            }
        }
        return count;
    }

    public String getHeader()
    {
        // The title is preferred, and the name is used when StringUtil.isEmpty reports the title
        // empty, for example when null was passed to the constructor.
        final String header = StringUtil.isEmpty(getTitle()) ? getName() : getTitle();
        return resourceStrategy.getPresentationalSectionHeader(header);
    }

    public int getIncompleteCount()
    {
        int count = 0;
        for (Item item : getItems())
        {
            if (!item.isComplete())
            {
                count++;
            }
        }
        return count;
    }

    public int getIncorrectCount()
    {
        int count = 0;
        for (Item item : getItems())
        {
            // Unscored items are never counted as incorrect, so an item that is neither correct
            // nor scored appears in neither count.
            if (!item.isCorrect() && item.isScored())
            {
                count++;
            }
        }
        return count;
    }

    public int getItemCount()
    {
        return getItems().size();
    }

    public Set<Item> getItems()
    {
        // Returns the internal set itself, so items a caller adds or removes through it change
        // every count.
        return items;
    }

    public String getName()
    {
        return name;
    }
    
    public Integer getItemOrdinal(ItemJournalEntry entry)
    {
        // Entries without an ordinal get null and do not advance the counter.
        if(!entry.hasOrdinal())
            return null;

        // With page numbering, the journal status ordinal is returned as it is, or null when there
        // is no status.
        if(useOrdinal)
        {
            final ItemJournalStatus itemStatus= entry.getItemJournalStatus();
            return itemStatus==null?null:itemStatus.getOrdinal();
        }

        // Each call adds one, so three entries with ordinals get 1, 2 and 3, and asking again for
        // the same entry gives a new number.
        this.lastItemOrdinal++;
        return lastItemOrdinal;
    }

    public int getQuestionCount()
    {
        int count = 0;
        for (Item item : getItems())
        {
            if (item.isQuestion())
            {
                count++;
            }
        }
        return count;
    }

    public int getSelectedCount()
    {
        int count = 0;
        for (Item item : getItems())
        {
            if (item.isSelected())
            {
                count++;
            }
        }
        return count;
    }

    public String getStatus()
    {
        return resourceStrategy.getPresentationalSectionSummary(this);
    }

    public String getTitle()
    {
        return title;
    }

    public int getUncommentedCount()
    {
        int count = 0;
        for (Item item : getItems())
        {
            if (!item.hasComment())
            {
                count++;
            }
        }
        return count;
    }

    public int getUnseenCount()
    {
        int count = 0;
        for (Item item : getItems())
        {
            // Questions are skipped, so only non-question items that were not presented are
            // counted.
            if (item.isQuestion())
            {
                continue;
            }
            if (!item.isPresented())
            {
                count++;
            }
        }
        return count;
    }

    @Override
    public int hashCode()
    {
        return getName().hashCode();
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(String masked)
    {
        // Uses the same masking scheme as the other review strategy but with its own five key
        // values, chosen by position modulo 5.
        final char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            final int key;
            switch (i % 5)
            {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] lookupStrings;
    static {
        // Five entries, used by index 0 to 4 in the validation and exception messages above, so
        // their order must stay as it is.
        lookupStrings = new String[] {
                decode(""), decode(""), decode(""), decode(""), decode("")
        };
    }
}
