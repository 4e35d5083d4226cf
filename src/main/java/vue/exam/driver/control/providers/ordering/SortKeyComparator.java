/*
 * Orders items ascending by sort key, delegating to the keys' own compareTo.
 */
package vue.exam.driver.control.providers.ordering;

import java.util.Comparator;

public final class SortKeyComparator implements Comparator<OrderedItem> {

   protected SortKeyComparator() {}

   @Override
   public int compare(OrderedItem o1, OrderedItem o2) {
      return o1.getSortKey().compareTo(o2.getSortKey());
   }

}
