/*
 * Restore button that adds a cursor hover listener and a window listener once it is placed in a
 * dialog.
 */
package vue.exam.driver.ui.dialog;

import javax.swing.JDialog;

/**
 * Button that restores a dialog window.
 */
public final class WindowRestoreButton
    extends OptionDialogButton
{
	static final long serialVersionUID = 3608944075430132626L;

	/** Attaches listeners. */
	@Override
	public void addNotify()
	{
	    super.addNotify();

	    addMouseListener(new CursorHoverListener(this));

	    // If no RestorableDialog encloses the button, findDialog throws IllegalStateException.
	    final JDialog window =
	                    RestorableDialogLocator.findDialog(this);

	    window.addWindowListener(
	                    new RestoreWindowListener(this));
	}

	@Override
    protected void register(final OptionDialogPanel panel)
	{
		panel.registerWindowRestoreButton(this);
	}
}
