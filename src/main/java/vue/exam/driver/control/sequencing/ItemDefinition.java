package vue.exam.driver.control.sequencing;

import com.vue.util.Validator;

import vue.exam.core.content.ContentKey;
import vue.exam.driver.control.providers.ProviderContext;

/**
 * The reference of an item in a sequence: the key of its content, the provider
 * context (section) it is delivered in, and whether it is enumerated (counted
 * in the item numbering and selection).
 */
public final class ItemDefinition
{
    private final ContentKey key;
    private final ProviderContext parent;
    private final boolean enumerated;

    public ItemDefinition(ContentKey key, ProviderContext parent, boolean enumerated)
    {
        Validator.notNull("key", key);
        Validator.notNull("parent", parent);
        this.key = key;
        this.parent = parent;
        this.enumerated = enumerated;
    }

    /** @return the key of the item content in the exam store. */
    public ContentKey getKey()
    {
        return key;
    }

    /** @return the identifier of the item content. */
    public String getId()
    {
        return key.toString();
    }

    /** @return the provider context of the section delivering the item. */
    public ProviderContext getParent()
    {
        return parent;
    }

    /** @return true when the item is enumerated: it counts in the numbering of its selection. */
    public boolean isRestricted()
    {
        return enumerated;
    }

    /** @return true when a selection status is kept for the item (it is enumerated). */
    public boolean isSelectable()
    {
        return enumerated;
    }

    /** @return true when the item can be delivered: its section context is known. */
    public boolean isAvailable()
    {
        return parent != null;
    }

    /** Two references are equal when they name the same content in the same context. */
    @Override
    public boolean equals(Object other)
    {
        if (!(other instanceof ItemDefinition)) {
            return false;
        }
        ItemDefinition that = (ItemDefinition) other;
        return key.equals(that.key) && parent.equals(that.parent);
    }

    @Override
    public int hashCode()
    {
        return 37 * (37 * 17 + key.hashCode()) + parent.hashCode();
    }

    @Override
    public String toString()
    {
        return key.toString();
    }
}
