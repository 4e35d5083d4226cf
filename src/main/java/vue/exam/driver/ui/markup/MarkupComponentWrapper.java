package vue.exam.driver.ui.markup;

import com.vue.exam.module.ui.markup.MarkupComponent;
import com.vue.util.Validator;

/**
 * A markup component of an item, with the item and the index it is known by in the markup
 * regions (see {@link RegionChunk}).
 */
public final class MarkupComponentWrapper {

    private final String itemIdent;

    private final int componentIndex;

    private final MarkupComponent markupComponent;

    /**
     * @param itemIdent the item the component belongs to
     * @param componentIndex the index of the component in the item
     * @param markupComponent the component
     */
    public MarkupComponentWrapper(final String itemIdent, final int componentIndex,
            final MarkupComponent markupComponent) {
        Validator.notNull("itemIdent", itemIdent);
        Validator.notNull("markupComponent", markupComponent);
        this.itemIdent = itemIdent;
        this.componentIndex = componentIndex;
        this.markupComponent = markupComponent;
    }

    /**
     * @return the item the component belongs to
     */
    public String getItemIdent() {
        return itemIdent;
    }

    /**
     * @return the index of the component in the item
     */
    public int getComponentIndex() {
        return componentIndex;
    }

    /**
     * @return the component
     */
    public MarkupComponent getMarkupComponent() {
        return markupComponent;
    }

    /**
     * @param ident an item
     * @param index a component index
     * @return true if this wraps the component of that item and index
     */
    public boolean matches(final String ident, final int index) {
        return itemIdent.equals(ident) && componentIndex == index;
    }
}
