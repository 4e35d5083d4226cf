package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;

/**
 * Ends a review sequence at its end; replayed by {@link EndSequenceHandler}.
 */
public final class EndSequence implements Transaction {

   private static final long serialVersionUID = 1L;

   @Override
   public String toString() {
      return "EndSequence";
   }
}
