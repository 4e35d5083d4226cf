package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;

/**
 * Begins the review of the current part, the sequence whose request the review sequences take; replayed by {@link BeginReviewHandler}.
 */
public final class BeginReview implements Transaction {

   private static final long serialVersionUID = 1L;

   @Override
   public String toString() {
      return "BeginReview";
   }
}
