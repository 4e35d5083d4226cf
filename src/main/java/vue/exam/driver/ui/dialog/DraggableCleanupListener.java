package vue.exam.driver.ui.dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * Handles removing listeners associated with the object
 */
class DraggableCleanupListener extends WindowAdapter
{
    /**
     * Create the cleanup listener
     *
     * @param panel The panel to remove listeners from
     * @param dialog The dialog to unhook from
     * @param movingListener The mouse listener to remove
     */
    DraggableCleanupListener(final DraggableDialogPanel panel, final JDialog dialog,
                             final DialogDragHandler movingListener)
    {
        super();
        this.panel = panel;
        this.dialog = dialog;
        this.movingListener = movingListener;
    }

    public void windowClosed(final WindowEvent e)
    {
        super.windowClosed(e);
        dialog.removeWindowListener(this);
        panel.removeMouseListener(movingListener);
        panel.removeMouseMotionListener(movingListener);
    }

    /**
     * The dialog to unhook the mouse listener from
     */
    private final JDialog dialog;
    /**
     * The mouse listeners to remove
     */
    private final DialogDragHandler movingListener;
    /**
     * The panel to unhook mouse listeners from
     */
    private final DraggableDialogPanel panel;
}
