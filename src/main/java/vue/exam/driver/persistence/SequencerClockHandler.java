package vue.exam.driver.persistence;

import vue.exam.core.persistence.PersistenceStore;
import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionHandler;
import vue.exam.driver.control.sequencing.Sequencer;

/**
 * This class sets the time of the persistence store clock on the last
 * journal entry.
 */
public class SequencerClockHandler implements TransactionHandler
{
   private final Sequencer sequencer;
   private final PersistenceStore store;

   public SequencerClockHandler(final Sequencer sequencer,
         final PersistenceStore store)
   {
      this.sequencer = sequencer;
      this.store = store;
   }

   @Override
   public Object apply(final Transaction transaction)
   {
      sequencer.getCurrentEntry().addTime(store.getClock().getTime());

      return null;
   }

}
