package vue.exam.driver.persistence;

import com.vue.util.Validator;

import vue.exam.core.persistence.TransactionHandler;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;

/**
 * Records in the current entry of the journal the exhibits that the candidate viewed
 * ({@link SetExhibitsViewed}), when an exhibit window closes.
 */
public class ExhibitsViewedHandler implements TransactionHandler<SetExhibitsViewed>
{
   private final Sequencer sequencer;

   public ExhibitsViewedHandler(final Sequencer sequencer)
   {
      Validator.notNull("sequencer", sequencer);
      this.sequencer = sequencer;
   }

   @Override
   public Object apply(final SetExhibitsViewed transaction)
   {
      Validator.notNull("transaction", transaction);
      final ItemJournalEntry entry = (ItemJournalEntry)sequencer.getCurrentEntry();
      for (final String exhibit : transaction.getViewedExhibits())
      {
         entry.setResponse(exhibit);
      }
      return null;
   }
}
