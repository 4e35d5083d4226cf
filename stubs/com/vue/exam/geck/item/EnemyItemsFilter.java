/* Stand-in for the vendor's LOFT form-assembly library (com.vue.exam.geck): the enemy-item rule. */
package com.vue.exam.geck.item;

import java.util.Collection;

/**
 * Keeps enemy items apart: an item may join only if it is no enemy of a selected item, either way.
 */
public class EnemyItemsFilter implements EligibilityFilter {

    @Override
    public boolean isEligible(Item candidate, Collection<Item> selected) {
        for (Item item : selected) {
            if (item.getEnemies().contains(candidate) || candidate.getEnemies().contains(item)) {
                return false;
            }
        }
        return true;
    }
}
