package vue.exam.driver.ui.frame;

/**
 * A display of the time remaining in the frame.
 */
public interface TimerDisplay {

    /**
     * Shows the time remaining, expanding the display if it was collapsed.
     */
    void showTimeRemaining();
}
