/*
 * Orders score mappings by the natural ordering of their filters.
 */
package vue.exam.driver.control.providers.ordering;

import java.util.Comparator;

class NameComparator implements Comparator<ScoreMapping> {
   private NameComparator() {
   }

   @Override
   public int compare(ScoreMapping first, ScoreMapping second) {
      return first.getFilter().compareTo(second.getFilter());
   }

   /**
    * The ordering argument is ignored; this constructor only delegates to the private one.
    */
   NameComparator(PlaceholderOrdering ordering) {
      this();
   }
}
