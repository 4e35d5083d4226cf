package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;

/**
 * Starts a review of the items marked for review, at the first; replayed by {@link MarkedItemsReviewHandler}.
 */
public final class ReviewMarked implements Transaction {

   private static final long serialVersionUID = 1L;

   @Override
   public String toString() {
      return "ReviewMarked";
   }
}
