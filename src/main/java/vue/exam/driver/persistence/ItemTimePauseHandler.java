package vue.exam.driver.persistence;

import com.vue.util.Validator;

import vue.exam.core.persistence.PersistenceStore;
import vue.exam.core.persistence.TransactionHandler;
import vue.exam.driver.control.sequencing.JournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;

/**
 * Stops or starts the timer of the current step at the store's clock, as {@link PauseItemTime} says; the time
 * up to a stop is counted against the limits of the step's contexts, the time before a start is not.
 */
public class ItemTimePauseHandler implements TransactionHandler<PauseItemTime>
{
   private final Sequencer sequencer;
   private final PersistenceStore store;

   public ItemTimePauseHandler(final Sequencer sequencer, final PersistenceStore store)
   {
      Validator.notNull("sequencer", sequencer);
      Validator.notNull("store", store);
      this.sequencer = sequencer;
      this.store = store;
   }

   @Override
   public Object apply(final PauseItemTime transaction)
   {
      final JournalEntry entry = sequencer.getCurrentEntry();
      if (transaction.isPaused() && entry.isRunning())
      {
         sequencer.getTimingProvider().record(entry.tick(store.getClock().getTime()));
         entry.resume();
      }
      else if (!transaction.isPaused())
      {
         if (entry.isRunning())
         {
            // replayed after a restart: the time since the last count, while the driver was down, is not counted
            entry.resume();
         }
         entry.start(store.getClock().getTime());
      }
      return null;
   }
}
