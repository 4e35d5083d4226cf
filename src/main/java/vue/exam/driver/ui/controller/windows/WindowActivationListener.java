package vue.exam.driver.ui.controller.windows;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Brings the described window to the front when its proxy frame is activated (e.g. from the task bar).
 */
class WindowActivationListener extends WindowAdapter
{
    final ProxyFrameListener listener;

    final WindowDescriptor descriptor;

    WindowActivationListener(ProxyFrameListener listener, WindowDescriptor descriptor)
    {
        this.listener = listener;
        this.descriptor = descriptor;
    }

    @Override
    public void windowActivated(WindowEvent e)
    {
        descriptor.show();
    }
}
