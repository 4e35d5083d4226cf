package vue.exam.driver.ui.controller;

/**
 * Sets the controller's current cursor on the delivery frame.
 */
class CursorApplyTask implements Runnable {

    /** Parent controller which manages the delivery frame's cursor. */
    final DefaultUIController controller;

    /**
     * Constructor.
     * @param uiController Parent controller.
     */
    CursorApplyTask(DefaultUIController uiController) {
        controller = uiController;
    }

    /**
     * Sets the controller's current cursor on the delivery frame.
     */
    @Override
    public void run() {
        controller.deliveryFrame.getFrame().setCursor(controller.currentCursor);
    }
}
