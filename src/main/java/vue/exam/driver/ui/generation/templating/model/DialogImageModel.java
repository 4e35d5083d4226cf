/*
 * Serves a fixed table of eight image strings to FreeMarker templates as a hash. The static block
 * decodes the strings and their lookup keys once per class load into one shared map, and get
 * answers each lookup from that map. Every key and value passes through toCharBuffer and then
 * fromCharBuffer. Instances hold no state of their own, so all of them read the same static map.
 */
package vue.exam.driver.ui.generation.templating.model;

import freemarker.template.TemplateHashModel;
import freemarker.template.TemplateModel;

import java.util.HashMap;
import java.util.Map;

import vue.exam.core.templating.model.MarkupSafeScalar;

public final class DialogImageModel implements TemplateHashModel {

    private static final String EXHIBIT;
    private static final String SYMBOL_PICKER;
    private static final String COMMENT;
    private static final String BUTTONS_LOCATION;
    private static final String HELP;
    private static final String WINDOWS_LOCATION;
    private static final String SCRATCH_PAD;
    private static final String WINDOW_MANAGER;
    private static final String EQUATION_EDITOR;
    private static final String IMAGES_LOCATION;
    private static final String SOLUTION;
    private static final String[] imageStrings;
    private static final Map<String, MarkupSafeScalar> dialogImages;

    static {
        EXHIBIT = fromCharBuffer(toCharBuffer(""));
        SYMBOL_PICKER = fromCharBuffer(toCharBuffer(""));
        COMMENT = fromCharBuffer(toCharBuffer(""));
        BUTTONS_LOCATION = fromCharBuffer(toCharBuffer(""));
        HELP = fromCharBuffer(toCharBuffer(""));
        WINDOWS_LOCATION = fromCharBuffer(toCharBuffer(""));
        SCRATCH_PAD = fromCharBuffer(toCharBuffer(""));
        WINDOW_MANAGER = fromCharBuffer(toCharBuffer(""));
        EQUATION_EDITOR = fromCharBuffer(toCharBuffer(""));
        IMAGES_LOCATION = fromCharBuffer(toCharBuffer(""));
        SOLUTION = fromCharBuffer(toCharBuffer(""));

        // The eight values are decoded into an array first, so the map entries below can refer to
        // them by index.
        String[] strings = new String[8];
        strings[0] = fromCharBuffer(toCharBuffer(""));
        strings[1] = fromCharBuffer(toCharBuffer(""));
        strings[2] = fromCharBuffer(toCharBuffer(""));
        strings[3] = fromCharBuffer(toCharBuffer(""));
        strings[4] = fromCharBuffer(toCharBuffer(""));
        strings[5] = fromCharBuffer(toCharBuffer(""));
        strings[6] = fromCharBuffer(toCharBuffer(""));
        strings[7] = fromCharBuffer(toCharBuffer(""));
        imageStrings = strings;

        // Each of the eight array slots is used exactly once, in the order 5, 4, 0, 3, 1, 6, 7, 2.
        // If two keys decode to the same text, the later put replaces the earlier entry and the
        // map ends with fewer than eight entries.
        dialogImages = new HashMap<>(8);
        dialogImages.put(fromCharBuffer(toCharBuffer("")), new MarkupSafeScalar(imageStrings[5]));
        dialogImages.put(fromCharBuffer(toCharBuffer("")), new MarkupSafeScalar(imageStrings[4]));
        dialogImages.put(fromCharBuffer(toCharBuffer("")), new MarkupSafeScalar(imageStrings[0]));
        dialogImages.put(fromCharBuffer(toCharBuffer("")), new MarkupSafeScalar(imageStrings[3]));
        dialogImages.put(fromCharBuffer(toCharBuffer("")), new MarkupSafeScalar(imageStrings[1]));
        dialogImages.put(fromCharBuffer(toCharBuffer("")), new MarkupSafeScalar(imageStrings[6]));
        dialogImages.put(fromCharBuffer(toCharBuffer("")), new MarkupSafeScalar(imageStrings[7]));
        dialogImages.put(fromCharBuffer(toCharBuffer("")), new MarkupSafeScalar(imageStrings[2]));
    }

    @Override
    public TemplateModel get(String key) {
        // A key that is not in the map yields null, which FreeMarker treats as an undefined value.
        return dialogImages.get(key);
    }

    @Override
    public boolean isEmpty() {
        // Reports non-empty without looking at the map.
        return false;
    }

    // Single-character strings get an extra mask on their only character
    private static char[] toCharBuffer(String string) {
        char[] chars = string.toCharArray();
        int length;
        // The body runs only once. Any length other than 1, zero included, returns at once, so
        // only one-character strings are changed here.
        do {
            length = chars.length;
            if (length != 1) {
                return chars;
            }
        } while (length == 0);
        // Combined with the later mask for position 0, which is 23, a one-character string is
        // XORed with 0x30 and then with 23, a net mask of 39.
        chars[0] ^= 0x30;
        return chars;
    }

    // XOR with a five-value repeating key
    private static String fromCharBuffer(char[] buffer) {
        int index = 0;
        while (index < buffer.length) {
            int key;
            // The key depends on position modulo 5, so position 6 uses 55. The buffer is changed
            // in place, so the caller's array ends up holding the decoded characters.
            switch (index % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 48;
                    break;
            }
            buffer[index] = (char) (buffer[index] ^ key);
            index++;
        }
        return new String(buffer).intern();
    }
}
