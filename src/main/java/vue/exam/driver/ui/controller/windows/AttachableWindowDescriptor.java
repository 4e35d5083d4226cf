package vue.exam.driver.ui.controller.windows;

import java.awt.Window;

/**
 * A WindowDescriptor which can be attached to an AWT window
 */
public interface AttachableWindowDescriptor extends WindowDescriptor
{

    /**
     * Attaches this window descriptor to the given window.
     * 
     * @param window
     *            the window to attach to
     * @return the descriptor itself
     */
    WindowDescriptor attach(Window window);
}
