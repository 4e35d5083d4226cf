/*
 * Runnable that applies a location and size computed by SouthWestResizeListener to that listener's
 * dialog. It moves the dialog first and then resizes it. The final validate lays the contents out
 * again for the new size.
 */
package vue.exam.driver.ui.dialog;

import java.awt.Dimension;
import java.awt.Point;

class ResizeAndMoveTask implements Runnable {

    final Point newLocation;
    final Dimension newSize;
    final SouthWestResizeListener listener;

    ResizeAndMoveTask(final SouthWestResizeListener listener, final Point newLocation, final Dimension newSize) {
        this.listener = listener;
        this.newLocation = newLocation;
        this.newSize = newSize;
    }

    @Override
    public void run() {
        listener.dialog.setLocation(newLocation);
        listener.dialog.setSize(newSize);
        listener.dialog.validate();
    }
}
