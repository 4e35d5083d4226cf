/*
 * Charges time to the sequencer's current entry when a transaction is replayed, but only if that
 * entry is running; the value returned by tick is passed to the sequencer's timing provider to
 * record.
 */
package vue.exam.driver.persistence;

import vue.exam.core.persistence.PersistenceStore;
import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionHandler;
import vue.exam.driver.control.sequencing.JournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;

public class ItemTimeUpdateHandler implements TransactionHandler
{
   private final Sequencer sequencer;
   private final PersistenceStore store;

   public ItemTimeUpdateHandler(final Sequencer sequencer,
         final PersistenceStore store)
   {
      this.sequencer = sequencer;
      this.store = store;
   }

   @Override
   public Object apply(final Transaction transaction)
   {
      final JournalEntry journalEntry = sequencer.getCurrentEntry();
      if (journalEntry.isRunning())
      {
         // The value read from the persistence store's clock is exactly what tick receives.
         final long durationInMillis = store.getClock().getTime();
         sequencer.getTimingProvider().record(
               journalEntry.tick(durationInMillis));
      }

      return null;
   }
}
