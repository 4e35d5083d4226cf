package vue.exam.driver.control.providers;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.ordering.OrderingContext;

/**
 * Supplies items that an ordering delivers at given positions in addition to its own (experimental
 * content, for example).
 *
 * @see ItemSession#setCallback(ItemCallback)
 */
public interface ItemCallback {

    /**
     * @param context the context of the container
     * @param node the node describing the items supplied
     */
    void initialize(ProviderContext context, ContentNode node);

    /**
     * @return the number of positions the container delivers with the supplied items included
     */
    int getLimit();

    /**
     * @param position a delivery position of the container, from 0
     * @return true if the callback supplies the item at that position
     */
    boolean hasContext(int position);

    /**
     * @return the current supplied item, or the end once all were delivered
     */
    OrderingContext getContext();

    /**
     * @return the number of items the callback supplies
     */
    int getCount();

    /**
     * Moves past the current supplied item once it was delivered.
     */
    void advance();
}
