/*
 * On each timer tick, counts a message down and rewrites the text area with the refreshed text;
 * when the count runs out it stops the status dialog's timer and hides the dialog.
 */
package vue.exam.driver.ui.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.text.JTextComponent;

class CountdownActionListener implements ActionListener {
    final CountdownMessage msg;
    final String timerSubstitutionSymbol;
    final JTextComponent textArea;
    final StatusDialog dialog;

    CountdownActionListener(StatusDialog dialog, CountdownMessage msg, String timerSubstitutionSymbol, JTextComponent textArea) {
        this.dialog = dialog;
        this.msg = msg;
        this.timerSubstitutionSymbol = timerSubstitutionSymbol;
        this.textArea = textArea;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        // hasRemaining decrements the count, so it must be called only once per tick.
        if (msg.hasRemaining()) {
            // Without a substitution symbol the text has nothing to update.
            if (timerSubstitutionSymbol != null) {
                textArea.setText(msg.formatText());
            }
        } else {
            dialog.countdownTimer.stop();
            dialog.setVisible(false);
        }
    }

}
