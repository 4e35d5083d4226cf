package vue.exam.driver.ui.dialog;

import java.awt.Window;

import javax.swing.JCheckBox;

import vue.exam.driver.ui.HoverCursorListener;

/**
 * Check box that keeps a window on top of the others.
 */
public final class WindowPinButton
    extends JCheckBox
{
    private Window window;

	static final long serialVersionUID = 8394516070023181761L;

	public WindowPinButton()
	{
		addMouseListener(new HoverCursorListener(this));
		addActionListener(new PinToggleListener(this, null));
	}

    public void setWindow(final Window dialogeWindow)
    {
        window = dialogeWindow;
    }

    /**
     * Invoked by the {@link PinToggleListener}.
     * @param alwaysOnTop boolean
     */
    final void setPinned(final boolean alwaysOnTop)
    {
        if (null != window)
        {
            window.setAlwaysOnTop(alwaysOnTop);
        }
    }
}
