package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionHandler;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.sectioncontrol.SectionControl;
import vue.exam.driver.control.sequencing.IncrementalTextBuffer;
import vue.exam.driver.control.sequencing.Sequencer;

/**
 * This class applies the input argument to the text buffer of the nearest
 * section control, starting at the provider context of the entry named by
 * the item name argument and walking up its parents.
 */
public class ScratchPadUpdateHandler implements TransactionHandler
{
   private final Sequencer sequencer;

   public ScratchPadUpdateHandler(final Sequencer sequencer)
   {
      this.sequencer = sequencer;
   }

   @Override
   public Object apply(final Transaction transaction)
    {
      final UpdateScratchPad update = (UpdateScratchPad)transaction;

      ProviderContext context = sequencer.getJournal()
            .findItem(update.getItemName()).getContext();
      @SuppressWarnings("null")
      IncrementalTextBuffer buffer =
            context.getProvider(SectionControl.class).getScratchPad();
      while (buffer == null)
      {
         context = context.getParent();
         if (context == null)
         {
            break;
         }
         buffer = context.getProvider(SectionControl.class).getScratchPad();
      }

      if (buffer != null)
      {
         buffer.applyDescriptor(update.getInput());
      }

      return null;
   }

}
