/*
 * Counts timer ticks down from the factory's countdownSeconds and, on the tick that reaches zero,
 * stops the firing timer and has the dialog context process the factory's message key.
 */
package vue.exam.driver.ui.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

class CountdownTickListener implements ActionListener {
    private int remainingTicks;
    final DialogContext dialogManager;
    final CountdownDialogFactory countdownDialogFactory;

    CountdownTickListener(CountdownDialogFactory countdownDialogFactory, DialogContext dialogManager) {
        this.countdownDialogFactory = countdownDialogFactory;
        this.dialogManager = dialogManager;
        remainingTicks = countdownDialogFactory.countdownSeconds;
    }

    public void actionPerformed(ActionEvent e) {
        remainingTicks--;
        // With 3 seconds and a 1000 ms timer, ticks leave 2, 1, then 0, so processing happens on
        // the third tick.
        if (remainingTicks <= 0) {
            ((Timer) e.getSource()).stop();
            try {
                dialogManager.process(countdownDialogFactory.messageKey);
            } catch (Exception e1) {
                // Checked failures from process are rethrown unchecked to fit actionPerformed.
                throw new RuntimeException(e1);
            }
        }
    }

}
