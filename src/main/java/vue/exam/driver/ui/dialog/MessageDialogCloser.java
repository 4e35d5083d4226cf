/*
 * Hides its message dialog as soon as any option button is selected, without looking at which
 * button it was.
 */
package vue.exam.driver.ui.dialog;

import javax.swing.JButton;

import vue.exam.core.ui.OptionSelectionListener;

final class MessageDialogCloser implements OptionSelectionListener {
    final MessageDialog dialog;

    MessageDialogCloser(MessageDialog dialog) {
        this.dialog = dialog;
    }

    /*
     * (non-Javadoc)
     *
     * @see vue.exam.core.ui.OptionSelectionListener#optionSelected(javax.swing.JButton)
     */
    public void optionSelected(JButton b) {
        dialog.setVisible(false);
    }
}
