package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionHandler;
import vue.exam.driver.control.items.Item;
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

      return null;
   }
}
