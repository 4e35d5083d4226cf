/*
 * Builds the dialog for a NavigatorModel. It takes a dialog from ModalDialogFactory(false), turns
 * it to the model's reading direction and gives its content pane the look and feel's background
 * colour. It then sizes the dialog to its content and centres it on the owner frame.
 */
package vue.exam.driver.ui.generation.templating.model;

import java.awt.ComponentOrientation;
import java.awt.Container;

import javax.swing.JFrame;

import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.dialog.DialogContext;
import vue.exam.driver.ui.dialog.ModalDialogFactory;
import vue.exam.driver.ui.dialog.RestorableDialog;
import vue.exam.driver.ui.dialog.RestorableDialogFactory;

/**
 * Makes the navigator dialog: not modal, in the exam's reading direction and colours, sized to
 * its content and centred on the frame.
 */
final class NavigatorFactory implements RestorableDialogFactory
{
  private final NavigatorModel model;

  private NavigatorFactory(final NavigatorModel model)
  {
    this.model = model;
  }

  /**
   * The marker argument is not used; this package-visible constructor only passes the model on to
   * the private one.
   */
  NavigatorFactory(final NavigatorModel model, final FactoryMarker marker)
  {
    this(model);
  }

  @Override
  public RestorableDialog create(final JFrame owner, final Container contents, final DialogContext context)
  {
    final RestorableDialog dialog = new ModalDialogFactory(false).create(owner, contents, context);
    // applyComponentOrientation sets the direction on the dialog and every component inside it,
    // not just the dialog itself.
    dialog.applyComponentOrientation(model.leftToRight ? ComponentOrientation.LEFT_TO_RIGHT
        : ComponentOrientation.RIGHT_TO_LEFT);
    dialog.getContentPane().setBackground(model.lookAndFeel.getColor(LookAndFeelController.ColorCategory.BACKGROUND));
    // Packing comes after orientation and background so the size fits the finished content. It
    // must come before centring, because setLocationRelativeTo uses the dialog's current size.
    dialog.pack();
    dialog.setLocationRelativeTo(owner);
    return dialog;
  }
}
