package vue.exam.driver.control.providers.ordering;

import java.util.List;

import vue.exam.core.content.ContentNode;

/**
 * Establishes an order for a list of entries.
 */
interface Ordering2 {

    void requireContained(ContentNode node);
    int getOrderingType();
    List<OrderedItem> getEntries();
}
