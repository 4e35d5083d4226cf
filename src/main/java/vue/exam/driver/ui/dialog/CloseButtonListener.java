/*
 * Each press of the dialog's close button stops the calculator window given at construction; the
 * action event itself is never read.
 */
package vue.exam.driver.ui.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import vue.exam.driver.control.providers.appstore.CalculatorWindow;

/**
 * Stops the calculator when the close button of its dialog is pressed.
 */
class CloseButtonListener implements ActionListener {

    final CalculatorDialog dialog;

    private final CalculatorWindow calculatorWindow;

    /**
     * Both arguments are stored as given, so a null calculator window only shows up as a
     * NullPointerException when the button is first pressed.
     */
    CloseButtonListener(final CalculatorDialog dialog, final CalculatorWindow calculatorWindow) {
        this.dialog = dialog;
        this.calculatorWindow = calculatorWindow;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        calculatorWindow.stop();
    }
}
