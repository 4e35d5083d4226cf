/*
 * Drives a review step as a two-action sequence on one provider context: a begin-review action
 * first, then END_SEQUENCE. The single mutable field, action, holds the action that peekAction
 * reports; nextAction returns that same request and then advances it. The review request is only
 * exposed once the sequence has reached its end, and there is never an item definition to report.
 * For example, with a time limit of 0, the first nextAction returns BEGIN_UNTIMED_REVIEW, the
 * second returns END_SEQUENCE, and a third throws IllegalStateException.
 */
package vue.exam.driver.control.providers;

import vue.exam.driver.control.sequencing.ActionRequest;
import vue.exam.driver.control.sequencing.ItemDefinition;
import vue.exam.driver.control.sequencing.ItemJournalStatus;
import vue.exam.driver.control.sequencing.ReviewRequest;
import vue.exam.driver.control.sequencing.SequencerAction;

public final class ReviewSequenceProvider implements SequenceProvider {
    private final ProviderContext parent;
    /**
     * The review request given at construction; its time limit picks the first action, and
     * getDeliveryState returns it unchanged.
     */
    private final ReviewRequest position;
    /**
     * Pending action: a begin-review action, then END_SEQUENCE, then null once the sequence is
     * used up.
     */
    private SequencerAction action;
    private static final String[] MESSAGES;

    // decodes the message table at class load
    static {
        String[] decoded = new String[3];
        String[] target = decoded;
        int slot = 0;
        String source = "";
        int next = -1;
        decode: while (true) {
            int stage = next;
            char[] chars = source.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] buffer = chars;
            int mode;
            if (length == 1) {
                mode = 0;
            } else {
                mode = 1;
            }
            while (true) {
                if (mode == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 14;
                                break;
                            case 1:
                                key = 34;
                                break;
                            case 2:
                                key = 105;
                                break;
                            case 3:
                                key = 91;
                                break;
                            default:
                                key = 27;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if (end != 0) {
                            break;
                        }
                        work = buffer;
                        at = end;
                    }
                    mode = 1;
                    continue;
                }
                if (end <= pos) {
                    String value = new String(buffer).intern();
                    switch (stage) {
                        case 0:
                            target[slot] = value;
                            target = decoded;
                            slot = 2;
                            source = "";
                            next = 1;
                            continue decode;
                        case 1:
                            target[slot] = value;
                            MESSAGES = decoded;
                            break decode;
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            source = "";
                            next = 0;
                            continue decode;
                    }
                }
                mode = 0;
            }
        }
    }

    public ReviewSequenceProvider(ProviderContext context, ReviewRequest state) {
        parent = context;
        position = state;
        // Only a time limit of exactly 0 counts as untimed; any other value, negative ones
        // included, starts a timed review.
        action = (position.getTimeLimit() == 0 ?
                SequencerAction.BEGIN_UNTIMED_REVIEW : SequencerAction.BEGIN_TIMED_REVIEW); //Start review
    }

    @Override
    public ItemDefinition getCurrentState() {
        // A review carries no item, so this throws on every call, whatever the state.
        throw new IllegalStateException(MESSAGES[0]);
    }

    @Override
    public ReviewRequest getDeliveryState() {
        // Available only after nextAction has consumed the begin action, so callers must step past
        // the start of the review first.
        if(action != SequencerAction.END_SEQUENCE)
            throw new IllegalStateException(MESSAGES[2]);
        return position;
    }

    @Override
    public ActionRequest peekAction() {
        // Null means END_SEQUENCE has already been returned by nextAction, so there is nothing
        // left to peek.
        if (action == null) throw new IllegalStateException(MESSAGES[1]);
        return new ActionRequest(parent, action);
    }

    @Override
    public ActionRequest nextAction() {
        // The request is built before advancing, so the caller gets the action as it stood before
        // this call.
        ActionRequest result = peekAction();
        // A begin action moves to END_SEQUENCE; END_SEQUENCE, or anything else, moves to null,
        // which makes later peeks and steps throw.
        action = ((action == SequencerAction.BEGIN_UNTIMED_REVIEW ||
           action == SequencerAction.BEGIN_TIMED_REVIEW) ?
                SequencerAction.END_SEQUENCE : null); // End sequence
        return result;
    }

    @Override
    public ItemJournalStatus applyFilter(ItemJournalStatus journal) {
        return journal;    // not modified by review delivery
    }
}
