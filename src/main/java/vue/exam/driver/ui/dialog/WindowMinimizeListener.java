/*
 * Action listener that calls minimizeWindow on its WindowMinimizeButton for every action event and
 * ignores the event's contents. The constructor checks the button with Validator.notNull. The
 * label string for that check is built by decode when the class initialises.
 */
package vue.exam.driver.ui.dialog;

import com.vue.util.Validator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WindowMinimizeListener implements ActionListener {

    private final WindowMinimizeButton button;

    private WindowMinimizeListener(final WindowMinimizeButton button) {
        Validator.notNull(messages, button);
        this.button = button;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        button.minimizeWindow();
    }

    /**
     * The MinimizeButtonAccessTag argument is ignored; it only lets package code reach the private
     * one-argument constructor.
     */
    WindowMinimizeListener(final WindowMinimizeButton button, final MinimizeButtonAccessTag tag) {
        this(button);
    }

    /**
     * Restores a string literal that is stored in encrypted form.
     */
    private static String decode(final String encoded) {
        // XORs each char of the toCharArray copy with one of five keys chosen by index modulo 5,
        // then interns the result. For example, index 5 gives 5 % 5 = 0 and so key 16, and index 3
        // uses key 124.
        final char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            final int key;
            switch (index % 5) {
            case 0:
                key = 16;
                break;
            case 1:
                key = 78;
                break;
            case 2:
                key = 126;
                break;
            case 3:
                key = 124;
                break;
            default:
                key = 21;
                break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    /**
     * Computed once during class initialisation, so it exists before any constructor runs.
     */
    private static final String messages = decode("");

}
