package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;

/**
 * Starts a review of the unanswered items of the review, at the first; replayed by {@link IncompleteItemsReviewHandler}.
 */
public final class ReviewIncomplete implements Transaction {

   private static final long serialVersionUID = 1L;

   @Override
   public String toString() {
      return "ReviewIncomplete";
   }
}
