package vue.exam.driver.ui.controller.windows;

/**
 * Class which updates the title on an Event Dispatch Thread
 */
class TitleUpdater implements Runnable
{
    final WindowDescriptor descriptor;

    final ProxyFrameListener listener;

    TitleUpdater(ProxyFrameListener listener, WindowDescriptor descriptor)
    {
        this.listener = listener;
        this.descriptor = descriptor;
    }

    @Override
    public void run()
    {
        listener.proxyFrame.setTitle(descriptor.getTitle());
    }

}
