package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;

/**
 * Starts a review of all items of the current sequence, at the named item (none: the first); replayed by {@link ReviewAllHandler}.
 */
public final class ReviewAll implements Transaction {

   private static final long serialVersionUID = 1L;

   private final String initialItemName;

   public ReviewAll(final String initialItemName) {
      this.initialItemName = initialItemName;
   }

   public String getInitialItemName() {
      return initialItemName;
   }

   @Override
   public String toString() {
      return "ReviewAll" + " initialItemName=" + initialItemName;
   }
}
