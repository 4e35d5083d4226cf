/*
 * Keeps a reference to a window restore button but reacts to no window event; its deiconify
 * handler is empty.
 */
package vue.exam.driver.ui.dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class RestoreWindowListener extends WindowAdapter {
    final WindowRestoreButton windowRestoreButton;

    RestoreWindowListener(WindowRestoreButton windowRestoreButton) {
        this.windowRestoreButton = windowRestoreButton;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.WindowAdapter#windowDeiconified(java.awt.event.WindowEvent)
     */
    public void windowDeiconified(WindowEvent e) {
    }
}
