package vue.exam.driver.ui.controller.windows;

/**
 * Class which closes the proxy window on the event dispatch thread
 */
class WindowCloser implements Runnable
{
    final ProxyFrameListener listener;

    WindowCloser(ProxyFrameListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        listener.proxyFrame.setVisible(false);
        listener.proxyFrame.dispose();
    }

}
