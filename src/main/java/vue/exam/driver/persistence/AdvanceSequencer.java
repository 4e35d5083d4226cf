package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;

/**
 * Leaves a review sequence before its end; replayed by {@link SequencerAdvanceHandler}.
 */
public final class AdvanceSequencer implements Transaction {

   private static final long serialVersionUID = 1L;

   @Override
   public String toString() {
      return "AdvanceSequencer";
   }
}
