package vue.exam.driver.persistence;

import com.vue.util.Validator;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionHandler;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Applies the candidate's choice of zoom factor ({@link ChangeZoomFactor}) or colour scheme
 * ({@link ChangeColorScheme}) to the look and feel, when it is made and again when the log is replayed.
 */
public class LookAndFeelChangeHandler implements TransactionHandler<Transaction>
{
   private final LookAndFeelController lookAndFeelController;

   public LookAndFeelChangeHandler(final LookAndFeelController lookAndFeelController)
   {
      Validator.notNull("lookAndFeelController", lookAndFeelController);
      this.lookAndFeelController = lookAndFeelController;
   }

   @Override
   public Object apply(final Transaction transaction)
   {
      if (transaction instanceof ChangeZoomFactor) {
         lookAndFeelController.setZoomFactor(((ChangeZoomFactor) transaction).getZoomFactor());
      } else {
         lookAndFeelController.setColorScheme(((ChangeColorScheme) transaction).getColorScheme());
      }
      return null;
   }
}
