package vue.exam.driver.ui.dialog;

/**
 * Triggers the controller of the listener's host
 */
class ControllerRefresher implements Runnable
{

    ControllerRefresher(final WindowSelectionListener listener)
    {
        this.listener = listener;
    }

    public void run()
    {
        this.listener.textArea.controller.flushPending();
    }

    /**
     * Reference to the listener whose host's controller is triggered
     */
    private final WindowSelectionListener listener;
}
