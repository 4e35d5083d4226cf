package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionHandler;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;

public class ResponseUpdateHandler implements TransactionHandler
{
   private final Sequencer sequencer;

   public ResponseUpdateHandler(final Sequencer sequencer)
   {
      this.sequencer = sequencer;
   }

   @Override
   public Object apply(final Transaction transaction)
   {
      final UpdateResponse update = (UpdateResponse)transaction;
      final Item currentItem = sequencer.getCurrentItem();

      currentItem.getController(update.getControllerIndex())
            .setInput(update.getComponentIndex(), update.getInput());
      currentItem.refreshControllers();
      // the item's rules are evaluated again with the new response: its variables (SCORE) are the answer's
      currentItem.reset();
      // the item is answered once one of its responses has a value (a journal entry stays answered)
      if (sequencer.getCurrentEntry() instanceof ItemJournalEntry)
      {
         final ItemJournalEntry entry = (ItemJournalEntry)sequencer.getCurrentEntry();
         boolean answered = false;
         for (final ResponseModel model : entry.getResponseModels())
         {
            answered |= model.hasResponse();
         }
         if (answered)
         {
            entry.setAnswered(true);
         }
      }

      return null;
   }
}
