/*
 * Pops the current sequence off the stack whenever a transaction is applied, without first
 * checking which action the sequence is at, unlike the end-sequence handlers.
 */
package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionHandler;
import vue.exam.driver.control.sequencing.SequencerStack;

/**
 * This handler pops the current sequence of the {@link SequencerStack}.
 */
public class SequencerAdvanceHandler implements TransactionHandler
{
   private final SequencerStack sequencer;

   public SequencerAdvanceHandler(final SequencerStack sequencer)
   {
      this.sequencer = sequencer;
   }

   @Override
   public Object apply(final Transaction transaction)
   {
      sequencer.pop();

      return null;
   }

}
