/*
 * Holds what one print run needs: three content nodes and the PrintingScript that chooses the
 * items to print. The constructor requires the primary content and the script to be non-null,
 * using two messages built by the static initializer; the secondary and tertiary nodes may be
 * null. getItems asks the script on every call, so its result follows whatever the script returns
 * at that moment.
 */
package vue.exam.driver.control.printing;

import com.vue.util.Validator;

import vue.exam.core.content.ContentNode;
import vue.exam.core.script.api.providers.PrintingScript;

public class PrintSession {
    private final ContentNode primaryContent;
    private final ContentNode secondaryContent;
    private final ContentNode tertiaryContent;
    private final PrintingScript script;
    /**
     * Messages for the constructor's null checks: index 0 for the primary content, index 1 for the
     * script.
     */
    private static final String[] strings;

    static {
        // Runs the in-place transform twice as a small state machine. nextState starts at -1, so
        // the first finished string goes to slot 0 and the loop restarts with state 0. The second
        // finished string fills slot 1, after which the array is published as strings and the
        // outer loop exits.
        String[] decoded = new String[2];
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        int nextState = -1;
        decoding: while (true) {
            int state = nextState;
            char[] chars = encoded.toCharArray();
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
                        // The key cycles through five values by position, so positions 0 and 5 use
                        // the same key.
                        switch (pos % 5) {
                            case 0:
                                key = 34;
                                break;
                            case 1:
                                key = 101;
                                break;
                            case 2:
                                key = 123;
                                break;
                            case 3:
                                key = 50;
                                break;
                            default:
                                key = 28;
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
                if (limit <= pos) {
                    String value = new String(buffer).intern();
                    // state holds the value nextState had when this pass began: the default branch
                    // handles the first pass and case 0 the second.
                    switch (state) {
                        case 0:
                            target[slot] = value;
                            strings = decoded;
                            break decoding;
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            nextState = 0;
                            continue decoding;
                    }
                }
                checkEnd = 0;
            }
        }
    }

    public PrintSession(ContentNode primaryContent, ContentNode secondaryContent, ContentNode tertiaryContent, PrintingScript script) {
        // Both checks run before any field is set, so a rejected call leaves no partly built
        // session; secondary and tertiary content are not checked.
        Validator.notNull(strings[0], primaryContent);
        Validator.notNull(strings[1], script);
        this.primaryContent = primaryContent;
        this.secondaryContent = secondaryContent;
        this.tertiaryContent = tertiaryContent;
        this.script = script;
    }

    public ContentNode getPrimaryContent() {
        return this.primaryContent;
    }

    public ContentNode getSecondaryContent() {
        return this.secondaryContent;
    }

    public ContentNode getTertiaryContent() {
        return this.tertiaryContent;
    }

    /**
     * Delegates to the script on every call; nothing is cached here.
     */
    public String[] getItems() {
        return this.script.selectItems();
    }
}
