/*
 * Refreshes the variables of every item entry in the sequencer's journal, in journal order;
 * ReplayResultsWriteHandler also calls it directly before building results.
 */
package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionHandler;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;

public class JournalEntriesHandler implements TransactionHandler
{
   private final Sequencer sequencer;

   public JournalEntriesHandler(final Sequencer sequencer)
   {
      this.sequencer = sequencer;
   }

   @Override
   public Object apply(final Transaction transaction)
   {
      // The transaction argument is ignored, so any transaction, or a direct call, triggers the
      // refresh.
      for (final ItemJournalEntry entry : sequencer.getJournal().getItemEntries())
      {
         entry.refreshVariables();
      }

      return null;
   }
}
