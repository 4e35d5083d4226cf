/*
 * Shows the default arrow cursor while the pointer is over a window close button and puts a saved
 * cursor back on exit; click, press and release events are ignored.
 */
package vue.exam.driver.ui.dialog;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class CloseButtonHoverListener implements MouseListener {
    /**
     * Cursor of the button's parent captured on entry; null until the first mouseEntered.
     */
    private Cursor savedCursor;
    final WindowCloseButton closeButton;

    CloseButtonHoverListener(WindowCloseButton button) {
        this.closeButton = button;
        savedCursor = null;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked(MouseEvent e) {
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    public void mouseEntered(MouseEvent e) {
        // Saves the parent's cursor, not the button's, so on exit the button shows what the
        // surrounding component showed.
        savedCursor = closeButton.getParent().getCursor();
        closeButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    public void mouseExited(MouseEvent e) {
        // If an exit arrives before any entry, savedCursor is null, and setCursor(null) makes the
        // button inherit its parent's cursor.
        closeButton.setCursor(savedCursor);
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed(MouseEvent e) {
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    public void mouseReleased(MouseEvent e) {
    }

}
