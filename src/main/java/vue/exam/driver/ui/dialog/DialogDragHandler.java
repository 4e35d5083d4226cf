/*
 * Lets the user move a dialog by dragging a handle component: a press records the grab point, and
 * each drag or release shifts the dialog by the pointer's offset from that point. While the
 * pointer is over the handle it shows the move cursor. It must be registered on the handle as both
 * mouse and motion listener, since drags arrive only through the motion interface.
 */
package vue.exam.driver.ui.dialog;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;

import javax.swing.JComponent;
import javax.swing.JDialog;

public class DialogDragHandler implements MouseListener, MouseMotionListener {
    private Cursor savedCursor;
    private final JDialog dialog;
    private boolean dragging;
    private final JComponent handle;
    private Point dragStart;

    public DialogDragHandler(JComponent handle, JDialog dialog) {
        this.dialog = dialog;
        this.handle = handle;
        savedCursor = null;
        dragging = false;
        dragStart = null;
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
     * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
     */
    public void mouseDragged(MouseEvent e) {
        if (dragging) {
            moveBy(e.getPoint());
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    public void mouseEntered(MouseEvent e) {
        savedCursor = handle.getCursor();
        handle.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    public void mouseExited(MouseEvent e) {
        // During a drag the move cursor stays even if the pointer leaves the handle.
        if (!dragging) {
            handle.setCursor(savedCursor);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
     */
    public void mouseMoved(MouseEvent e) {
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed(MouseEvent e) {
        // The point is in handle coordinates and is kept for the whole drag.
        dragStart = e.getPoint();
        dragging = true;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    public void mouseReleased(MouseEvent e) {
        moveBy(e.getPoint());
        dragging = false;
    }

    private void moveBy(Point2D current) {
        if (dragStart == null || current == null) {
            return;
        }
        // dragStart is not updated because the handle moves with the dialog: pressing at (10,5)
        // and dragging to (14,8) moves the dialog by (4,3), after which the pointer again sits at
        // (10,5) in handle coordinates.
        double xDelta = current.getX() - dragStart.getX();
        double yDelta = current.getY() - dragStart.getY();
        Point loc = dialog.getLocation();
        Point newLoc = new Point(
            (new Double(loc.getX() + xDelta)).intValue(),
            (new Double(loc.getY() + yDelta)).intValue());
        dialog.setLocation(newLoc);
        dialog.validate();
    }

}
