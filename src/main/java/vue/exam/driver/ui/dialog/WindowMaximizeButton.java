/*
 * Button that resizes its assigned window to that window's maximum size when its action fires.
 */
package vue.exam.driver.ui.dialog;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JButton;

import vue.exam.driver.ui.HoverCursorListener;

/**
 * Button that maximizes a window.
 */
public final class WindowMaximizeButton
    extends JButton
{
    private Window window;

	static final long serialVersionUID = -7880284655951824659L;

	public WindowMaximizeButton()
	{
		addMouseListener(new HoverCursorListener(this));
		addActionListener(new WindowMaximizeListener(this, null));
	}

    public void setWindow(final Window dialogeWindow)
    {
        window = dialogeWindow;
    }

    /**
     * Block invocable from the listener class.
     */
    final void maximizeWindow()
    {
        // This method does nothing until setWindow has supplied a window.
        if (null != window)
        {
            final Dimension maxDims = window.getMaximumSize();

            // If getMaximumSize returns null, the window keeps its current size.
            if (null != maxDims)
            {
                window.setSize(maxDims);
            }
        }
    }
}
