/*
 * Undoes the wiring of a dialog's close button once the dialog has closed: this window listener
 * removes itself from the dialog and removes the hover listener from the button, so neither stays
 * registered after the close.
 */
package vue.exam.driver.ui.dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

class CloseButtonCleanupListener extends WindowAdapter {
    final JDialog dialog;
    final CloseButtonHoverListener mouseListener;
    final WindowCloseButton closeButton;

    CloseButtonCleanupListener(WindowCloseButton closeButton, JDialog dialog, CloseButtonHoverListener mouseListener) {
        this.closeButton = closeButton;
        this.dialog = dialog;
        this.mouseListener = mouseListener;
    }

    public void windowClosed(WindowEvent e) {
        super.windowClosed(e);
        dialog.removeWindowListener(this);
        closeButton.removeMouseListener(mouseListener);
    }
}
