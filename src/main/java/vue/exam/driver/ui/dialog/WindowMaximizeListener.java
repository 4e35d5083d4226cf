/*
 * Forwards each press of a WindowMaximizeButton to that button's maximizeWindow, using the one
 * button it was built with.
 */
package vue.exam.driver.ui.dialog;

import com.vue.util.Validator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Maximizes the window of a {@link WindowMaximizeButton} when it is pressed.
 */
class WindowMaximizeListener implements ActionListener {

    private final WindowMaximizeButton button;

    WindowMaximizeListener(final WindowMaximizeButton button, final AccessTag tag) {
        Validator.notNull("button", button);
        this.button = button;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        // The event's source and command are ignored; the stored button's window is maximized.
        button.maximizeWindow();
    }
}
