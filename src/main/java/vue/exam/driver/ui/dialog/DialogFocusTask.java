package vue.exam.driver.ui.dialog;

import javax.swing.JDialog;

/**
 * Focus management.
 */
class DialogFocusTask
    implements Runnable
{
    /**
     * @see Runnable#run()
     */
    @Override
    public void run()
    {
    	context.controller.prepareFocus();

        if (dialog.isModal())
        {
            dialog.requestFocusInWindow();

            return;
        }

        dialog.toFront();
    }

    /**
     * Dialog to focus.
     */
	final JDialog dialog;

    /**
     * Context of the dialog.
     */
    private final DialogContext context;

    /**
     * Composition.
     * @param metadata associated with dialog
     * @param modalDialog to show
     * @pre metadata!=null
     * @post $none
     */
	DialogFocusTask(final DialogContext metadata, final JDialog modalDialog)
	{
		context = metadata;
		dialog = modalDialog;
	}
}
