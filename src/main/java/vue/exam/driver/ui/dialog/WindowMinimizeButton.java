package vue.exam.driver.ui.dialog;

import java.awt.Window;

import javax.swing.JButton;

import vue.exam.driver.ui.HoverCursorListener;

/**
 * Button that minimizes a window by hiding it.
 */
public final class WindowMinimizeButton extends JButton
{
    /**
     * Window to minimize.
     */
    private Window window;

	static final long serialVersionUID = 2941449683641449404L;

	public WindowMinimizeButton()
	{
		addMouseListener(new HoverCursorListener(this));
		addActionListener(new WindowMinimizeListener(this, null));
	}

    public void setWindow(final Window dialogeWindow)
    {
        window = dialogeWindow;
    }

    /**
     * Invoked by the {@link WindowMinimizeListener}.
     */
    final void minimizeWindow()
    {
        if (null != window)
        {
            window.setVisible(false);
        }
    }
}
