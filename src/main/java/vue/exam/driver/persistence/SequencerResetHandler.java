/*
 * Calls reset on the item the sequencer currently shows when a transaction is applied, without
 * reading the transaction, so which item is reset depends on the sequencer's position at replay.
 */
package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionHandler;
import vue.exam.driver.control.sequencing.Sequencer;

/**
 * This handler resets the sequencer through its reset handle.
 */
public class SequencerResetHandler implements TransactionHandler
{
   private final Sequencer sequencer;

   public SequencerResetHandler(final Sequencer sequencer)
   {
      this.sequencer = sequencer;
   }

   @Override
   public Object apply(final Transaction transaction)
   {
      sequencer.getCurrentItem().reset();
    return null;
   }
}
