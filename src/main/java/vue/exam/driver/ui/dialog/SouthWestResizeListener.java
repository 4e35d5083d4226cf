/*
 * Resizes a JDialog from its bottom-left handle when the mouse is released. The right edge stays
 * where it is, so moving the left edge changes both the x location and the width, while the height
 * changes at the bottom. Cursor handling and drag tracking match SouthEastResizeListener. On
 * release, the clamped location and size are posted as a ResizeAndMoveTask.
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

class SouthWestResizeListener implements MouseListener, MouseMotionListener {

    private final JComponent handle;
    private Cursor savedCursor;
    private Point dragStart;
    final JDialog dialog;
    private boolean dragging;

    SouthWestResizeListener(final JComponent handle, final JDialog dialog) {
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
        handle.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
    }

    @Override
    public void mouseExited(final MouseEvent event) {
        // During a drag the resize cursor stays; mouseReleased restores it.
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
        // Records the start point; resizeAndMoveDialog reads it, so a release must follow a press.
        dragStart = event.getPoint();
        dragging = true;
    }

    @Override
    public void mouseReleased(final MouseEvent event) {
        resizeAndMoveDialog(event.getPoint());
        dragging = false;
        handle.setCursor(savedCursor);
    }

    private void resizeAndMoveDialog(final Point2D dragEnd) {
        // A positive horizontal delta means the pointer moved right, which narrows the dialog. The
        // first clamp therefore stops the width from going below the minimum, and the second stops
        // it from going above the maximum.
        final Dimension startSize = dialog.getSize();
        // Clamp the horizontal change to the dialog's minimum and maximum width
        final double deltaX = Math.min(dragEnd.getX() - dragStart.getX(), startSize.width - dialog.getMinimumSize().width);
        // Example: width 300, minimum 100, maximum 500, drag dx = -250; then deltaX = min(-250,
        // 200) = -250 and deltaX2 = max(-250, -200) = -200, giving x - 200 and width 500.
        final double deltaX2 = Math.max(deltaX, startSize.width - dialog.getMaximumSize().width);
        // Clamp the vertical change to the dialog's minimum and maximum height.
        final double deltaY = Math.max(dragEnd.getY() - dragStart.getY(), dialog.getMinimumSize().height - startSize.height);
        final double deltaY2 = Math.min(deltaY, dialog.getMaximumSize().height - startSize.height);
        final Point startPoint = dialog.getLocation();
        // Only x moves; y is kept because the top edge does not change.
        final Point newPoint = new Point(new Double(startPoint.getX() + deltaX2).intValue(), new Double(startPoint.getY()).intValue());
        // The width subtracts deltaX2 because moving the left edge right narrows the dialog; both
        // dimensions are again capped by getMaximumSize.
        final Dimension newSize = new Dimension(Math.min(new Double(startSize.getWidth() - deltaX2).intValue(), dialog.getMaximumSize().width),
                Math.min(new Double(startSize.getHeight() + deltaY2).intValue(), dialog.getMaximumSize().height));
        // Posted with invokeLater so the move and resize run on the event thread after this
        // handler returns.
        SwingUtilities.invokeLater(new ResizeAndMoveTask(this, newPoint, newSize));
        return;
    }
}
