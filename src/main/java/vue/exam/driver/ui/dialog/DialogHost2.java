package vue.exam.driver.ui.dialog;

import com.vue.util.Validator;

import java.awt.Component;

import javax.swing.SwingUtilities;

/**
 * Hosts one message dialog made by a {@link MessageDialogFactory}: shows it over its owner and
 * waits for the candidate's choice.
 */
public final class DialogHost2 {

    private final MessageDialog dialog;

    private final Component owner;

    /**
     * @param dialog the message dialog
     * @param owner the component to centre the dialog on, may be null for the screen
     */
    public DialogHost2(final MessageDialog dialog, final Component owner) {
        Validator.notNull("dialog", dialog);
        this.dialog = dialog;
        this.owner = owner;
    }

    /**
     * @return the hosted dialog
     */
    public MessageDialog getDialog() {
        return dialog;
    }

    /**
     * Shows the dialog modal and waits until the candidate pressed one of its buttons (or closed
     * it).
     *
     * @return the button pressed, {@link DialogButton#CLOSE} if the dialog was closed
     */
    public DialogButton showAndWait() {
        final Runnable pack = new PackDialogTask(this, dialog);
        if (SwingUtilities.isEventDispatchThread()) {
            pack.run();
        } else {
            SwingUtilities.invokeLater(pack);
        }
        dialog.setLocationRelativeTo(owner);
        return MessageDialog.show(dialog, Boolean.TRUE);
    }
}
