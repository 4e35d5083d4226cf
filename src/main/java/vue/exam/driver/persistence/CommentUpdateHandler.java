/*
 * Replays a comment update: the transaction is cast to UpdateComment and its text is set on the
 * journal item whose name it carries.
 */
package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionHandler;
import vue.exam.driver.control.sequencing.Sequencer;

public class CommentUpdateHandler implements TransactionHandler
{
   private final Sequencer sequencer;

   public CommentUpdateHandler(final Sequencer sequencer)
   {
      this.sequencer = sequencer;
   }

   @Override
   public Object apply(final Transaction transaction)
    {
      final UpdateComment update = (UpdateComment)transaction;

      // Lookup is by name in the journal, so the target need not be the item the sequencer
      // currently shows.
      sequencer.getJournal().findItem(update.getItemName())
            .setComment(update.getComment());

      return null;
   }
}
