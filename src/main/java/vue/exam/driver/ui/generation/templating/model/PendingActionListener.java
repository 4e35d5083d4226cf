package vue.exam.driver.ui.generation.templating.model;

import vue.exam.core.ui.OptionSelectionListener;

/**
 * An option listener that keeps the action of the selected option until its dialog has closed;
 * the dialog's clean-up then performs it.
 */
public interface PendingActionListener extends OptionSelectionListener
{
  /**
   * The action of an option, performed after its dialog closed.
   */
  interface PendingAction
  {
    void perform();
  }

  /**
   * @return true if an option with an action was selected
   */
  boolean hasPendingAction();

  /**
   * @return the action of the selected option, null if there is none
   */
  PendingAction getPendingAction();
}
