package vue.exam.driver.control.sequencing;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * The position of an item within its selection: the sequence providers walk
 * the items delivered so far and add the enumerated ones up to the item; the
 * count gives the item's ordinal, the selection's cardinal its total.
 */
public final class ItemJournalStatus
{
    private final ItemDefinition item;
    private final List<ItemDefinition> counted = new ArrayList<ItemDefinition>();
    private boolean found;
    private Integer cardinal;

    /**
     * @param item the item whose position is wanted
     */
    public ItemJournalStatus(ItemDefinition item)
    {
        Validator.notNull("item", item);
        this.item = item;
    }

    public ItemDefinition getItem()
    {
        return item;
    }

    /** Starts a new walk over the delivered items. */
    public void prepare()
    {
        counted.clear();
        found = false;
    }

    /** Forgets the items counted after the wanted item, if it was already reached. */
    public void clear()
    {
        if (found) {
            counted.subList(counted.indexOf(item) + 1, counted.size()).clear();
        }
    }

    /** Counts an enumerated item; items after the wanted one are not counted. */
    public void add(ItemDefinition definition)
    {
        Validator.notNull("definition", definition);
        if (!found) {
            counted.add(definition);
            found = definition.equals(item);
        }
    }

    /** Sets the number of items of the selection. */
    public void setCardinal(Integer cardinal)
    {
        this.cardinal = cardinal;
    }

    /** @return the 1-based ordinal of the item, 0 when it was not reached. */
    public int getOrdinal()
    {
        return found ? counted.size() : 0;
    }

    /** @return the number of items of the selection, -1 when not known. */
    public int getTotal()
    {
        return cardinal == null ? -1 : cardinal.intValue();
    }

    public boolean isTotalUnknown()
    {
        return cardinal == null;
    }

    @Override
    public String toString()
    {
        return getOrdinal() + "/" + (isTotalUnknown() ? "?" : String.valueOf(cardinal));
    }
}
