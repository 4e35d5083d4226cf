package vue.exam.driver.ui.frame.component;

import javax.swing.AbstractButton;

/**
 * Clears and hides the time remaining button while no timer is active.
 */
final class TimeRemainingResetTask implements Runnable {

    private final AbstractButton button;

    TimeRemainingResetTask(final AbstractButton button, final ComponentMarker marker) {
        this.button = button;
    }

    @Override
    public void run() {
        button.setText("");
        button.setVisible(false);
    }
}
