/*
 * Printing script that serves a fixed list of item strings. The constructor rejects a null list
 * and copies it, configure does nothing, and selectItems returns the copied items as a new array.
 * A static initializer builds the message passed to the null check by transforming a character
 * array in place.
 */
package vue.exam.driver.control.printing;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.List;

import vue.exam.core.script.api.ImmutableSection;
import vue.exam.core.script.api.ImmutableSystem;
import vue.exam.core.script.api.providers.PrintingScript;

public class ListPrintingScript implements PrintingScript {
    private final List<String> items;
    /**
     * Message passed to Validator.notNull when the source list is null; set once by the static
     * block.
     */
    private static final String listLabel;

    static {
        // Each character is XORed in place with one of five keys chosen by its position modulo 5,
        // and the result is interned into listLabel. checkEnd alternates between transforming one
        // character and testing whether the end has been reached.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int pos = 0;
        int limit = length;
        char[] buffer = chars;
        int checkEnd;
        if (length == 1) {
            checkEnd = 0;
        } else {
            checkEnd = 1;
        }
        while (true) {
            if (checkEnd == 0) {
                char[] work = buffer;
                int index = pos;
                while (true) {
                    char ch = work[index];
                    int key;
                    switch (pos % 5) {
                        case 0:
                            key = 79;
                            break;
                        case 1:
                            key = 106;
                            break;
                        case 2:
                            key = 27;
                            break;
                        case 3:
                            key = 18;
                            break;
                        default:
                            key = 86;
                            break;
                    }
                    work[index] = (char) (ch ^ key);
                    pos++;
                    if (limit != 0) {
                        break;
                    }
                    work = buffer;
                    index = limit;
                }
                checkEnd = 1;
                continue;
            }
            // Once pos reaches the array length the buffer is complete. With a length-1 array, for
            // example, one transform makes pos 1 and the loop ends here.
            if (limit <= pos) {
                String value = new String(buffer).intern();
                listLabel = value;
                break;
            }
            checkEnd = 0;
        }
    }

    public ListPrintingScript(List<String> source) {
        Validator.notNull(listLabel, source);
        // Copying into a new ArrayList means later changes to the caller's list do not change the
        // items this script returns.
        this.items = new ArrayList<>(source);
    }

    @Override
    public void configure(ImmutableSystem system, ImmutableSection section) {
    }

    @Override
    public String[] selectItems() {
        // A fresh array is built on each call, so callers may modify it without touching the
        // stored list.
        return this.items.toArray(new String[this.items.size()]);
    }
}
