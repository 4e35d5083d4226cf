package vue.exam.core.ui;

import javax.swing.JButton;

/**
 * Told which option button of a dialog the candidate chose.
 */
public interface OptionSelectionListener {

    /**
     * @param button the option button that was pressed
     */
    void optionSelected(JButton button);
}
