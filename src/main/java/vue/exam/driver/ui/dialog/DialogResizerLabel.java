package vue.exam.driver.ui.dialog;

import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * The grip in the lower corner of a dialog (lower right, or lower left for right-to-left
 * dialogs) that resizes the dialog when dragged.
 */
public final class DialogResizerLabel extends JLabel {

    static final long serialVersionUID = -6398211826170542473L;

    private boolean installed;

    @Override
    public void addNotify() {
        super.addNotify();
        if (installed) {
            return;
        }
        final JDialog dialog = RestorableDialogLocator.findDialog(this);
        if (getComponentOrientation().isLeftToRight()) {
            final SouthEastResizeListener listener = new SouthEastResizeListener(this, dialog);
            addMouseListener(listener);
            addMouseMotionListener(listener);
        } else {
            final SouthWestResizeListener listener = new SouthWestResizeListener(this, dialog);
            addMouseListener(listener);
            addMouseMotionListener(listener);
        }
        installed = true;
        dialog.addWindowListener(new ResizerCleanupListener(this, dialog));
    }
}
