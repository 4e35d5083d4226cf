/*
 * Hides the delivery frame when a transaction is applied, but only while the persistence store is
 * not suspended; the hide itself is queued to the Swing event thread through FrameHideTask.
 */
package vue.exam.driver.persistence;

import javax.swing.SwingUtilities;

import vue.exam.core.persistence.PersistenceStore;
import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionHandler;
import vue.exam.driver.ui.frame.DeliveryFrame;

public class FrameHideHandler implements TransactionHandler
{
   /**
    * Package-private so FrameHideTask can reach the frame.
    */
   final DeliveryFrame frame;

   private final PersistenceStore store;

   public FrameHideHandler(final PersistenceStore store,
         final DeliveryFrame frame)
   {
      this.store = store;
      this.frame = frame;
   }

   @Override
   public Object apply(final Transaction transaction)
    {
      if (!store.isSuspended())
      {
         SwingUtilities.invokeLater(new FrameHideTask(this));
      }

      return null;
   }
}
