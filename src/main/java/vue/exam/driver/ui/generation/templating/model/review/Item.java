package vue.exam.driver.ui.generation.templating.model.review;

import com.vue.util.StringUtil;
import com.vue.util.Validator;

import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * An item as the review screen lists it, read from its journal entry. Items are equal when their
 * names are.
 */
public final class Item
{
    private final ItemJournalEntry entry;

    /**
     * @param entry the journal entry of the item
     */
    public Item(ItemJournalEntry entry)
    {
        Validator.notNull("entry", entry);
        this.entry = entry;
    }

    /** @return the name of the item */
    public String getName()
    {
        return entry.getItemId();
    }

    /** @return the completeness of the item's responses */
    public ItemJournalEntry.CompleteStatus getCompleteStatus()
    {
        return entry.getCompleteStatus();
    }

    /** @return true when the responses are complete */
    public boolean isComplete()
    {
        return entry.isComplete();
    }

    /** @return true when the responses are correct */
    public boolean isCorrect()
    {
        return entry.isCorrect();
    }

    /** @return true when the item is scored */
    public boolean isScored()
    {
        return entry.isGraded();
    }

    /** @return true when the item asks for responses (it has response models) */
    public boolean isQuestion()
    {
        return entry.hasModels();
    }

    /** @return true when the candidate marked the item for review */
    public boolean isSelected()
    {
        return entry.isMarkedForReview();
    }

    /** @return true when the item was shown to the candidate */
    public boolean isPresented()
    {
        return entry.isSeen();
    }

    /** @return true when the candidate left a comment on the item */
    public boolean hasComment()
    {
        return !StringUtil.isEmpty(entry.getComment());
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof Item && getName().equals(((Item) obj).getName());
    }

    @Override
    public int hashCode()
    {
        return getName().hashCode();
    }
}
