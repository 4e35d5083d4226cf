package vue.exam.driver.persistence;

import com.vue.util.Validator;

import vue.exam.core.persistence.TransactionHandler;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;

/**
 * Adds the exhibits of the transaction to the last entry of the journal, whose
 * tracker then knows which of them have to be viewed.
 */
public class ExhibitsRegistrationHandler implements TransactionHandler<RegisterExhibits>
{

   private final Sequencer sequencer;

   public ExhibitsRegistrationHandler(final Sequencer sequencer)
   {
      Validator.notNull("sequencer", sequencer);
      this.sequencer = sequencer;
   }

   @Override
   public Object apply(final RegisterExhibits transaction)
   {
      Validator.notNull("transaction", transaction);
      final ItemJournalEntry entry = (ItemJournalEntry)sequencer.getCurrentEntry();
      entry.addSelections(transaction.getExhibits());
      return null;
   }
}
