package vue.exam.driver.ui.dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import vue.exam.driver.ui.generation.templating.model.PendingActionListener;

/**
 * An option dialog adapter that brokers window listener behavior for an option dialog
 *
 */
class OptionDialogCleanupListener extends WindowAdapter
{

    /**
     * Create an option dialog cleanup listener
     *
     * @param factory The factory that created the dialog
     * @param dialog The dialog to listen to
     * @param panel The panel to remove the option listener from
     */
    OptionDialogCleanupListener(final SizedDialogFactory factory, final RestorableDialog dialog,
                                final OptionDialogPanel panel)
    {
        super();
        this.factory = factory;
        this.dialog = dialog;
        this.panel = panel;
    }

    public void windowClosed(final WindowEvent e)
    {
        super.windowClosed(e);
        dialog.removeWindowListener(this);
        if(factory.optionListener instanceof PendingActionListener)
        {
            final PendingActionListener modelListener = (PendingActionListener)factory.optionListener;
            if(modelListener.hasPendingAction())
            {
                modelListener.getPendingAction().perform();
            }

        }
        panel.removeOptionSelectedListener(factory.optionListener);
    }

    /**
     * The dialog whose window listener behavior is being managed
     */
    private final RestorableDialog dialog;
    /**
     * The factory that created the instance
     */
    private final SizedDialogFactory factory;
    /**
     * The option dialog panel to remove the option listener from
     */
    private final OptionDialogPanel panel;
}
