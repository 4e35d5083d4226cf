/*
 * Menu action that switches a CalculatorWindow to one fixed mode. It writes the window's shared
 * mode field and then rebuilds the calculator, skipping both steps when that mode is already
 * current.
 */
package vue.exam.driver.control.providers.appstore;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import vue.exam.core.content.CalculatorMode;

class ModeSelectionListener
        implements ActionListener {
    final CalculatorMode mode;
    final CalculatorWindow window;

    ModeSelectionListener(CalculatorWindow window, CalculatorMode mode) {
        this.window = window;
        this.mode = mode;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Choosing the mode that is already active would otherwise rebuild the panel and reset the
        // calculator in use.
        if (!mode.equals(window.mode)) {
            window.mode = mode;
            window.refreshCalculator();
        }
    }
}
