/*
 * Action listener for a WindowPinButton that copies the button's selected state into its pinned
 * state on each action event. The constructor checks the button with Validator.notNull. The label
 * string for that check is built by decode when the class initialises.
 */
package vue.exam.driver.ui.dialog;

import com.vue.util.Validator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PinToggleListener implements ActionListener {

    private final WindowPinButton button;

    private PinToggleListener(final WindowPinButton button) {
        Validator.notNull(messages, button);
        this.button = button;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        // Reads the selection at the time of the event and passes it straight on, so this listener
        // keeps no pinned state of its own.
        button.setPinned(button.isSelected());
        return;
    }

    /**
     * The PinButtonAccessTag argument is ignored; it only lets package code construct the listener
     * while the one-argument constructor stays private.
     */
    PinToggleListener(final WindowPinButton button, final PinButtonAccessTag tag) {
        this(button);
    }

    /**
     * Restores a string literal that is stored in encrypted form.
     */
    private static String decode(final String encoded) {
        // Works on the copy that toCharArray returns and XORs each char with one of five fixed
        // keys picked by index modulo 5. For example, index 7 gives 7 % 5 = 2 and so key 27. The
        // result is interned.
        final char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            final int key;
            switch (index % 5) {
            case 0:
                key = 50;
                break;
            case 1:
                key = 120;
                break;
            case 2:
                key = 27;
                break;
            case 3:
                key = 124;
                break;
            default:
                key = 77;
                break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    /**
     * Set once during class initialisation, before any constructor can run, so the constructor's
     * check always sees it.
     */
    private static final String messages = decode("");

}
