/*
 * Ends the innermost sequence of a SequencerStackImpl during replay with one moveNext step
 * followed by pop; the transaction argument is never read.
 */
package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionHandler;
import vue.exam.driver.control.sequencing.SequencerAction;
import vue.exam.driver.control.sequencing.SequencerStackImpl;

/**
 * This handler expects the END_SEQUENCE action from the
 * {@link SequencerStackImpl} and then pops the sequence.
 */
public class EndSequenceCheckHandler implements TransactionHandler
{
   private static final String messages = "";

   private final SequencerStackImpl sequencer;

   public EndSequenceCheckHandler(final SequencerStackImpl sequencer)
   {
      this.sequencer = sequencer;
   }

   @Override
   public Object apply(final Transaction transaction)
   {
      final SequencerAction action = sequencer.moveNext().getAction();
      // Any action other than END_SEQUENCE throws before pop, leaving the stack advanced one step
      // with the sequence still on it.
      if (SequencerAction.END_SEQUENCE != action)
      {
         throw new IllegalStateException(messages + action);
      }

      try
      {
         sequencer.pop();
      }
      catch (final Exception e)
      {
         // Whatever pop throws is rethrown as IllegalStateException with the original as cause.
         throw new IllegalStateException(e);
      }

      return null;
   }
}
