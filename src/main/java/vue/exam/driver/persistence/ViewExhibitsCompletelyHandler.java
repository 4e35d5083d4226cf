/*
 * Copies a transaction's view-exhibits-completely flag onto the entry the sequencer currently
 * points at, after passing both the sequencer and the transaction to Validator.notNull.
 */
package vue.exam.driver.persistence;

import com.vue.util.Validator;

import vue.exam.core.persistence.TransactionHandler;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;

/**
 * Writes the view-exhibits-completely flag of the transaction to the last
 * entry of the journal.
 */
public class ViewExhibitsCompletelyHandler implements
      TransactionHandler<RegisterViewExhibitsCompletelyDefaultValue>
{

   private final Sequencer sequencer;

   public ViewExhibitsCompletelyHandler(final Sequencer sequencer)
   {
      Validator.notNull("", sequencer);
      this.sequencer = sequencer;
   }

   @Override
   public Object apply(final RegisterViewExhibitsCompletelyDefaultValue transaction)
    {
      Validator.notNull("", transaction);
      @SuppressWarnings("null")
      final ItemJournalEntry entry = (ItemJournalEntry)sequencer.getCurrentEntry();
        entry.setViewExhibitsCompletely(transaction.isViewExhibitsCompletely());
        return null;
   }
}
