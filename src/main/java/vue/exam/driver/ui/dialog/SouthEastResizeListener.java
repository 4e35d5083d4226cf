/*
 * Resizes a JDialog from its bottom-right handle in one step when the mouse is released, not live
 * during the drag. Entering the handle sets the south-east resize cursor. Pressing records the
 * start point and sets dragging. Releasing computes the new size from the pointer's movement and
 * posts a ResizeDialogTask. The dragging flag keeps the resize cursor while the pointer is outside
 * the handle during a drag.
 */
package vue.exam.driver.ui.dialog;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

class SouthEastResizeListener implements MouseListener, MouseMotionListener {

    private final JComponent handle;
    private Cursor savedCursor;
    private Point dragStart;
    final JDialog dialog;
    private boolean dragging;

    SouthEastResizeListener(final JComponent handle, final JDialog dialog) {
        this.handle = handle;
        this.dialog = dialog;
        savedCursor = null;
        dragStart = null;
        dragging = false;
    }

    @Override
    public void mouseClicked(final MouseEvent event) {
        // Swallow click events
    }

    @Override
    public void mouseDragged(final MouseEvent event) {
        // Just ignore drag events, wait until the mouse button is released.
        return;
    }

    @Override
    public void mouseEntered(final MouseEvent event) {
        savedCursor = handle.getCursor();
        handle.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
    }

    @Override
    public void mouseExited(final MouseEvent event) {
        // While a drag is in progress the pointer can leave the small handle; the cursor is then
        // restored in mouseReleased.
        if (!dragging) {
            handle.setCursor(savedCursor);
        }
    }

    @Override
    public void mouseMoved(final MouseEvent event) {
        // Ignore move events, because we just want to track mouse pressed or released.
        return;
    }

    @Override
    public void mousePressed(final MouseEvent event) {
        // Only the difference from the release point is used, so the handle's own position inside
        // the dialog does not affect the result.
        dragStart = event.getPoint();
        dragging = true;
    }

    @Override
    public void mouseReleased(final MouseEvent event) {
        resizeDialog(event.getPoint());
        dragging = false;
        // Restores the saved cursor even if the pointer is still over the handle.
        handle.setCursor(savedCursor);
    }

    private void resizeDialog(final Point2D dragEnd) {
        // Example: press at (5,5), release at (45,25), size 300x200, maximum 1000x1000; then
        // deltaX = 40, deltaY = 20 and the new size is 340x220. Negative deltas shrink the dialog.
        // Here only the maximum size caps each dimension.
        final double deltaX = dragEnd.getX() - dragStart.getX();
        final double deltaY = dragEnd.getY() - dragStart.getY();
        final Dimension startSize = dialog.getSize();
        final Dimension newSize = new Dimension(Math.min(new Double(startSize.getWidth() + deltaX).intValue(), dialog.getMaximumSize().width),
                Math.min(new Double(startSize.getHeight() + deltaY).intValue(), dialog.getMaximumSize().height));
        // invokeLater applies the new size on the event thread after this handler returns.
        SwingUtilities.invokeLater(new ResizeDialogTask(this, newSize));
        return;
    }
}
