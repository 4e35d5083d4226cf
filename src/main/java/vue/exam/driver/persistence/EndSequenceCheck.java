package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;

/**
 * Ends the review once its sequence has ended; replayed by {@link EndSequenceCheckHandler}.
 */
public final class EndSequenceCheck implements Transaction {

   private static final long serialVersionUID = 1L;

   @Override
   public String toString() {
      return "EndSequenceCheck";
   }
}
