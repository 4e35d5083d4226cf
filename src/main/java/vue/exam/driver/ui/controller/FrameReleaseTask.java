package vue.exam.driver.ui.controller;

/**
 * Releases the DeliveryFrame, if any, and clears the components of the control panel.
 */
class FrameReleaseTask implements Runnable {

    /** Parent controller which owns the frame. */
    final DefaultUIController controller;

    /**
     * Constructor for the task.
     * @param uiController Parent controller.
     */
    FrameReleaseTask(DefaultUIController uiController) {
        controller = uiController;
    }

    /**
     * Releases the DeliveryFrame, if any, and clears the components of the control panel.
     */
    @Override
    public void run() {
        if(controller.deliveryFrame != null) {
            controller.deliveryFrame.release();
        }
        controller.controlPanel.clearComponents();
    }
}
