package vue.exam.driver.ui.dialog;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * Handles removing listeners related to the resizer
 */
class ResizerCleanupListener extends WindowAdapter
{

    /**
     * Create a resizer cleanup listener
     *
     * @param label The resizer to listen to
     * @param dialog The dialog to listen to
     */
    ResizerCleanupListener(final DialogResizerLabel label, final JDialog dialog)
    {
        this.label = label;
        this.dialog = dialog;
    }

    public void windowClosed(final WindowEvent e)
    {
        final boolean enabled = RestorableDialog.enabled;
        super.windowClosed(e);
        dialog.removeWindowListener(this);
        for(final MouseListener listener : dialog.getMouseListeners())
        {
            if(enabled)
                break;
            label.removeMouseListener(listener);
        }
        for(final MouseMotionListener listener :
            dialog.getMouseMotionListeners())
        {
            label.removeMouseMotionListener(listener);
            if(enabled)
                break;
        }
    }

    /**
     * The dialog to listen to
     */
    private final JDialog dialog;
    /**
     * The resizer to listen to
     */
    private final DialogResizerLabel label;
}
