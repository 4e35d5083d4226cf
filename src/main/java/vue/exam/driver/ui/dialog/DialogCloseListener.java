/*
 * When the dialog closes, detaches this listener from the dialog and removes the option panel as
 * action listener from each of the panel's buttons.
 */
package vue.exam.driver.ui.dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;

import javax.swing.JDialog;

class DialogCloseListener extends WindowAdapter {
    final JDialog dialog;
    final OptionDialogPanel panel;

    DialogCloseListener(OptionDialogPanel panel, JDialog dialog) {
        this.panel = panel;
        this.dialog = dialog;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.WindowAdapter#windowClosed(java.awt.event.WindowEvent)
     */
    public void windowClosed(WindowEvent e) {
        super.windowClosed(e);
        dialog.removeWindowListener(this);
        for (Iterator i = panel.buttons.iterator(); i.hasNext(); ) {
            // The panel's button collection is untyped, so each entry is cast to
            // OptionDialogButton.
            OptionDialogButton b = (OptionDialogButton) i.next();
            b.removeActionListener(panel);
        }
    }

}
