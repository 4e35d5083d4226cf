/*
 * Validates a font family, size and style, then builds the java.awt.Font they describe, which
 * getFont returns afterwards; each rejected argument raises IllegalArgumentException with its own
 * message.
 */
package vue.exam.driver.ui.components;

import java.awt.Font;

public class DocumentFont implements MediaTarget {

    /**
     * One message per constructor check, used in order from index 0 for a null family to index 4
     * for an unsupported style.
     */
    private static final String[] messages = {
            decode(""), decode(""), decode(""), decode(""), decode("")
    };
    private final Font font;

    // XOR-decodes an obfuscated string constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Checks run in order and the first failure wins, so a null family is reported before a null
     * size. Style must be 0, 1 or 2, which are Font.PLAIN, Font.BOLD and Font.ITALIC, so the
     * combined bold italic value 3 is rejected with the number appended to messages[4]; a size of
     * 0 fails with messages[3].
     */
    public DocumentFont(String family, Integer size, Integer style) {
        if(family == null) {
            throw new IllegalArgumentException(messages[0]);
        } else if(family.length() == 0) {
            throw new IllegalArgumentException(messages[1]);
        } else if(size == null) {
            throw new IllegalArgumentException(messages[2]);
        } else if(size.intValue() < 1) {
            throw new IllegalArgumentException(messages[3]);
        } else if(style.intValue() != 1 && style.intValue() != 0 && style.intValue() != 2) {
            throw new IllegalArgumentException(messages[4] + style);
        } else {
            this.font = new Font(family, style.intValue(), size.intValue());
        }
    }

    public Font getFont() {
        return this.font;
    }

}
