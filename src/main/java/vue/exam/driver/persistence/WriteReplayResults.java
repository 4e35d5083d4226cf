package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;

/**
 * Writes the results at the end of a replayed delivery; replayed by {@link ReplayResultsWriteHandler}.
 */
public final class WriteReplayResults implements Transaction {

   private static final long serialVersionUID = 1L;

   public WriteReplayResults() {
      // no data
   }

   @Override
   public String toString() {
      return "WriteReplayResults";
   }
}
