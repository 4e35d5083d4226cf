/*
 * Builds an undecorated RestorableDialog, modal by default, owned by the given frame and holding
 * the given container as content; the dialog context is not used.
 */
package vue.exam.driver.ui.dialog;

import java.awt.Container;

import javax.swing.JFrame;

public final class ModalDialogFactory implements RestorableDialogFactory {

    private final boolean modal;

    public ModalDialogFactory() {
        this(true);
    }

    public ModalDialogFactory(boolean isModal) {
        modal = isModal;
    }
    /* (non-Javadoc)
     * @see vue.exam.driver.ui.dialog.RestorableDialogFactory#create(javax.swing.JFrame, java.awt.Container, vue.exam.driver.ui.dialog.DialogContext)
     */
    @Override
    public RestorableDialog create(JFrame owner, Container dialog, DialogContext dialogContext) {
        RestorableDialog d = new RestorableDialog(owner, modal);
        d.getContentPane().add(dialog);
        // Must run before the dialog becomes displayable, or Swing rejects the change.
        d.setUndecorated(true);
        return d;
    }

}
