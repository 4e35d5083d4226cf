package vue.exam.driver.ui.controller;

/**
 * Restores the cursor to the value we've cached in the meantime.
 */
class CursorRestoreTask implements Runnable {

    /** Parent controller which manages the delivery frame's cursor. */
    final DefaultUIController controller;

    /**
     * Constructor.
     * @param uiController Parent controller.
     */
    CursorRestoreTask(DefaultUIController uiController) {
        controller = uiController;
    }

    /**
     * Restores the cursor to the value we've cached in the meantime.
     */
    @Override
    public void run() {
        controller.deliveryFrame.getFrame().setCursor(controller.currentCursor);
    }
}
