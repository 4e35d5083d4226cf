/*
 * Wraps another RestorableDialogFactory and, after the delegate has built each dialog, moves that
 * dialog to the fixed negative position (-3000, -3000). The delegate's other settings stay
 * untouched. The FactoryMarker argument only selects the package-private constructor.
 */
package vue.exam.driver.ui.generation.templating.model;

import java.awt.Container;

import javax.swing.JFrame;

import vue.exam.driver.ui.dialog.DialogContext;
import vue.exam.driver.ui.dialog.RestorableDialog;
import vue.exam.driver.ui.dialog.RestorableDialogFactory;

class HiddenDialogFactory implements RestorableDialogFactory
{

  private final RestorableDialogFactory delegate;

  private HiddenDialogFactory(final RestorableDialogFactory delegate)
  {
    this.delegate = delegate;
  }

  HiddenDialogFactory(final RestorableDialogFactory delegate, final FactoryMarker marker)
  {
    this(delegate);
  }

  @Override
  public RestorableDialog create(JFrame owner, Container group, DialogContext context)
  {
    final RestorableDialog dialog = delegate.create(owner, group, context);

    dialog.setLocation(-3000, -3000);

    return dialog;
  }

}
