package vue.exam.driver.ui.controller;

/**
 * Sets the blank cursor on the delivery frame.
 */
class CursorResetTask implements Runnable {

    /** Parent controller which owns the delivery frame we're manipulating. */
    final DefaultUIController controller;

    /**
     * Constructor.
     * @param uiController Controller which owns the delivery frame.
     */
    CursorResetTask(DefaultUIController uiController) {
        controller = uiController;
    }

    /**
     * Just sets the blank cursor to the delivery frame.
     */
    @Override
    public void run() {
        controller.deliveryFrame.getFrame().setCursor(DefaultUIController.BLANK_CURSOR);
    }
}
