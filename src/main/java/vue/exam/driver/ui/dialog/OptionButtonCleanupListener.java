package vue.exam.driver.ui.dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * Helper class responsible for cleaning up listeners added to the panel from the dialog
 */
class OptionButtonCleanupListener extends WindowAdapter
{
    OptionButtonCleanupListener(final OptionDialogButton button,
                                final OptionDialogPanel panel, final ButtonFocusListener focusListener,
                                final JDialog dialog)
    {
        super();
        this.button = button;
        this.panel = panel;
        this.focusListener = focusListener;
        this.dialog = dialog;
    }

    public void windowClosed(final WindowEvent e)
    {
        panel.removeFocusListener(focusListener);
        dialog.removeWindowListener(this);
    }

    /**
     * The button that created this listener
     */
    private final OptionDialogButton button;
    /**
     * The dialog whose window listeners should be removed
     */
    private final JDialog dialog;
    /**
     * The focus listener added to the panel
     */
    private final ButtonFocusListener focusListener;
    /**
     * The panel whose focus listener needs to be removed
     */
    private final OptionDialogPanel panel;
}
