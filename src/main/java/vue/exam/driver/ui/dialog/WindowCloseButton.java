/*
 * Close button that adds a hover listener and a window cleanup listener once it joins a
 * displayable hierarchy.
 */
package vue.exam.driver.ui.dialog;

import javax.swing.JDialog;

/**
 * Button that closes a window.
 */
public final class WindowCloseButton
    extends OptionDialogButton
{
	static final long serialVersionUID = 588939106616445624L;

	/** Attaches listeners. */
	@Override
	public void addNotify()
	{
	    super.addNotify();

        final CloseButtonHoverListener listener =
                new CloseButtonHoverListener(this);

        addMouseListener(listener);

        // findDialog throws IllegalStateException if the button is not inside a RestorableDialog.
        final JDialog window = RestorableDialogLocator.findDialog(this);

        window.addWindowListener(
                new CloseButtonCleanupListener(this, window, listener));
	}

	@Override
    protected void register(final OptionDialogPanel panel)
	{
		panel.registerWindowCloseButton(this);
	}
}
