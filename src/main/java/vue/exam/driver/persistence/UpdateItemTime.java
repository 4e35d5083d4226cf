package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;

/**
 * Counts the time spent on the current step since the last count against the time limits of its contexts, at the
 * time the transaction is journaled; applied (and replayed) by {@link ItemTimeUpdateHandler}.
 */
public final class UpdateItemTime implements Transaction {

   private static final long serialVersionUID = 1L;

   @Override
   public String toString() {
      return "UpdateItemTime";
   }
}
