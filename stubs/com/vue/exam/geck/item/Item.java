/* Stand-in for the vendor's LOFT form-assembly library (com.vue.exam.geck): an item of the pool. */
package com.vue.exam.geck.item;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An item of the pool a form is assembled from.
 */
public interface Item {

    /**
     * @return the identity of the item (its name)
     */
    String getIdentity();

    List<ContentArea> getContentAreas();

    /**
     * @return the item's properties (metadata) by name
     */
    Map<String, String> getProperties();

    /**
     * @return the items that must not be on a form with this one
     */
    Set<Item> getEnemies();

    void addEnemies(Collection<Item> enemies);
}
