package vue.exam.driver.ui.dialog;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Passes the focus that the option panel gains on to its default button.
 */
class ButtonFocusListener extends FocusAdapter {

    final OptionDialogButton button;

    ButtonFocusListener(final OptionDialogButton button, final AccessTag tag) {
        this.button = button;
    }

    @Override
    public void focusGained(final FocusEvent e) {
        if (button.isShowing() && button.isEnabled()) {
            button.requestFocusInWindow();
        }
    }
}
