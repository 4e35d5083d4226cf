package vue.exam.driver.ui.generation.templating.model;

import com.vue.util.Validator;

import vue.exam.core.resource.Window;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.ui.dialog.RestorableDialogFactory;
import vue.exam.driver.ui.dialog.WindowCloseListener;

/**
 * Places a dialog whose size the current item may give (its dialog width and height); the
 * dialog's layout gives what the item leaves open.
 */
public final class DialogPlacement
{
  final Sequencer sequencer;

  final Window layout;

  /** Follows the closing of the dialog last made. */
  WindowCloseListener closeListener;

  /**
   * @param sequencer gives the current item
   * @param layout the layout of the dialog
   */
  public DialogPlacement(final Sequencer sequencer, final Window layout)
  {
    Validator.notNull("sequencer", sequencer);
    Validator.notNull("layout", layout);
    this.sequencer = sequencer;
    this.layout = layout;
  }

  /**
   * @param delegate makes the dialog
   * @return a factory that sizes and centres the delegate's dialogs by the current item
   */
  public RestorableDialogFactory wrap(final RestorableDialogFactory delegate)
  {
    Validator.notNull("delegate", delegate);
    return new SizedDialogFactory(this, delegate, null);
  }

  /**
   * @return true if the dialog last made was closed
   */
  public boolean isClosed()
  {
    return closeListener != null && closeListener.isClosed();
  }
}
