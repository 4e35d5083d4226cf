/*
 * Applies a recorded cheating flag to one controller of the sequencer's current item, so the flag
 * goes to whichever item is current when the transaction is applied.
 */
package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionHandler;
import vue.exam.driver.control.sequencing.Sequencer;

public class CheatingDetectedHandler implements TransactionHandler
{
   private final Sequencer sequencer;

   public CheatingDetectedHandler(final Sequencer sequencer)
   {
      this.sequencer = sequencer;
   }

   @Override
   public Object apply(final Transaction transaction)
   {
      // Any transaction of another type throws ClassCastException here.
      final UpdateCheatingDetected update = (UpdateCheatingDetected)transaction;
      sequencer.getCurrentItem().getController(update.getControllerIndex())
            .setCheatingDetected(update.isCheatingDetected());

      return null;
   }
}
