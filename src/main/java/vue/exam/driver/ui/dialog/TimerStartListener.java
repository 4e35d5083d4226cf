/*
 * Starts the countdown timer when the dialog window opens, so counting begins on first display
 * rather than at creation; Swing reports windowOpened only the first time a window is shown.
 */
package vue.exam.driver.ui.dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Timer;

class TimerStartListener extends WindowAdapter {
    final Timer timer;
    final CountdownDialogFactory countdownDialogFactory;

    TimerStartListener(CountdownDialogFactory countdownDialogFactory, Timer timer) {
        this.countdownDialogFactory = countdownDialogFactory;
        this.timer = timer;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.WindowAdapter#windowOpened(java.awt.event.WindowEvent)
     */
    public void windowOpened(WindowEvent e) {
        super.windowOpened(e);
        timer.start();
    }

}
