/*
 * Mouse listener for a WindowRestoreButton that shows the default arrow cursor while the pointer
 * is over the button and puts back the earlier cursor when it leaves. The click, press and release
 * handlers do nothing.
 */
package vue.exam.driver.ui.dialog;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class CursorHoverListener implements MouseListener {

    private Cursor savedCursor;
    final WindowRestoreButton button;

    CursorHoverListener(WindowRestoreButton button) {
        this.button = button;
        savedCursor = null;
    }

    @Override
    public void mouseClicked(final MouseEvent event) {
        return;
    }

    @Override
    public void mouseEntered(final MouseEvent event) {
        // Saves the parent container's cursor, not the button's own, so on exit the button gets
        // the cursor its surroundings show.
        savedCursor = button.getParent().getCursor();
        button.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    @Override
    public void mouseExited(final MouseEvent event) {
        button.setCursor(savedCursor);
    }

    @Override
    public void mousePressed(final MouseEvent event) {
        return;
    }

    @Override
    public void mouseReleased(final MouseEvent event) {
        return;
    }

}
