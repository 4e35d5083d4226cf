/*
 * Loads the information, warning and error icons once, at class load, from resources whose names
 * are stored as encoded strings and resolved through MessageDialog's class loader. Each name
 * passes through toChars and then decode before the lookup.
 */
package vue.exam.driver.ui.dialog;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class DialogIcons {
    public static final Icon informationIcon;
    public static final Icon warningIcon;
    public static final Icon errorIcon;

    static {
        decode(toChars(""));
        URL url = MessageDialog.class.getClassLoader().getResource(decode(toChars("")));
        informationIcon = new ImageIcon(url);
        url = MessageDialog.class.getClassLoader().getResource(decode(toChars("")));
        warningIcon = new ImageIcon(url);
        url = MessageDialog.class.getClassLoader().getResource(decode(toChars("")));
        errorIcon = new ImageIcon(url);
    }

    /**
     * Private and empty: the class serves only through its static fields.
     */
    private DialogIcons() {

    }

    // First step of decoding an obfuscated text constant.
    private static char[] toChars(String s) {
        // Only a one-character input is changed, in place, by XOR with 0x13 on its single
        // character; any other length is returned as is.
        char[] chars = s.toCharArray();
        char[] current = chars;
        int length;
        char[] result;
        do {
            length = current.length;
            result = chars;
            if (length != 1) {
                return result;
            }
            chars = result;
            current = result;
        } while (length == 0);
        result = chars;
        current[0] ^= 0x13;
        return result;
    }

    // Second step of decoding an obfuscated text constant.
    private static String decode(char[] chars) {
        // XORs each character in place with a key cycling over five values by position modulo 5
        // (position 6 uses key 6), then returns the interned string.
        int length = chars.length;
        int position = 0;
        int limit = length;
        char[] buffer = chars;
        int phase;
        // A one-character array starts in the XOR phase; longer arrays start with the completion
        // check, which returns at once only when the array is empty.
        if (length == 1) {
            phase = 0;
        } else {
            phase = 1;
        }
        while (true) {
            if (phase != 0) {
                if ((limit = limit) <= position) {
                    return new String(buffer).intern();
                }
                phase = 0;
                continue;
            }
            char[] work = buffer;
            int slot = position;
            while (true) {
                char c = work[slot];
                int key;
                switch (position % 5) {
                    case 0:
                        key = 60;
                        break;
                    case 1:
                        key = 6;
                        break;
                    case 2:
                        key = 24;
                        break;
                    case 3:
                        key = 89;
                        break;
                    default:
                        key = 19;
                        break;
                }
                work[slot] = (char) (c ^ key);
                position++;
                if ((limit = limit) != 0) {
                    phase = 1;
                    break;
                }
                work = buffer;
                slot = limit;
            }
        }
    }
}
