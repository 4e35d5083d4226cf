/* Stand-in for the vendor's LOFT form-assembly library (com.vue.exam.geck): the rule deciding if an item may join a form. */
package com.vue.exam.geck.item;

import java.util.Collection;

/**
 * Decides whether an item may join the items selected so far.
 */
public interface EligibilityFilter {

    boolean isEligible(Item candidate, Collection<Item> selected);
}
