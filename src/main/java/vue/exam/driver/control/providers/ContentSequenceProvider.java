package vue.exam.driver.control.providers;

import java.util.ArrayList;
import java.util.Collection;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.sequencing.ActionRequest;
import vue.exam.driver.control.sequencing.ItemDefinition;
import vue.exam.driver.control.sequencing.ItemJournalStatus;
import vue.exam.driver.control.sequencing.ReviewRequest;
import vue.exam.driver.control.sequencing.SequencerAction;

final class ContentSequenceProvider implements SequenceProvider {
    /**
     * The current child sequence provider instance.  This variable is initialized
     * to <tt>null</tt> and assigned when {@link #nextAction()} steps onto a child
     * node.  The current sequence provider delegates its {@link #nextAction()}
     * method until exhausted, then steps to the next child provider.  Note that the
     * next provider only becomes current once it is actually stepped onto.
     */
    private SequenceProvider current;
    private final Collection<SequenceProvider> visited = new ArrayList<>();
    private boolean ended;

    private final SelectionProviderImpl selectionProvider;       // selection provider
    private SequenceProvider lastProvider;                     // last peeked sequence provider
    private ContentNode lastNode;                              // last peeked child item (for cache)
    private final ItemSession cursor;                          // cursor within child nodes
    private final ProviderContext root;
    private int count;
    private final int limit;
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
                                key = 47;
                                break;
                            case 1:
                                key = 3;
                                break;
                            case 2:
                                key = 70;
                                break;
                            case 3:
                                key = 52;
                                break;
                            default:
                                key = 125;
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

    ContentSequenceProvider(ProviderContext parent, SelectionProviderImpl provider, ItemSession cursor, Integer limit) {
        root = parent;
        selectionProvider = provider;
        this.cursor = cursor;
        this.limit = (limit == null ? Integer.MAX_VALUE : limit);

        current = null;
        ended = false;
        lastProvider = null;
        lastNode = null;

        count = 0;
    }

    public ItemDefinition getCurrentState()
        throws IllegalStateException {
        if (current == null) throw new IllegalStateException(MESSAGES[1]);
        return current.getCurrentState();
    }

    @Override
    public ReviewRequest getDeliveryState() {
        if(current == null)
            throw new IllegalStateException(MESSAGES[2]);
        return current.getDeliveryState();
    }

    public ActionRequest nextAction() {
        return resolveNext(current, true);
    }

    private ActionRequest resolveNext(SequenceProvider st, boolean step) {
        // if sequence is ended, return end sequence request
        if (ended) return new ActionRequest(root, SequencerAction.END_SEQUENCE);

        // if we have an active stepper try to resolve the next action request
        // from it.  If the action is END_SEQUENCE, step to the next child node
        // following.  Otherwise return, as we've received an active action
        ActionRequest req = null;
        if (st != null) {
            // get the current actions peekAction, return it if the action isn't END_SEQUENCE
            req = (step ? st.nextAction() : st.peekAction());
            if (req.getAction() != SequencerAction.END_SEQUENCE) return req;
        }

        // if the index is set within the child node range, map the next sub
        // content in the sequence.  set the current stepper and advance the index
        // caching the next stepper as we go
        ContentNode node = cursor.getNode();
        if (node != null && count < limit) {
            if (step) {
                ++count;

                // clear the item session state, update the current provider, and
                // add the provider to the visited providers
                cursor.finish();
                current = (node == lastNode ? lastProvider : createProvider(node));
                visited.add(current);

                return resolveNext(current, step);
            }

            // if the index node is not the same as the last cached node, cache
            // the new index node and provider
            if (node != lastNode) {
                lastNode = node;
                lastProvider = createProvider(node);
            }

            // set the current provider and retry the resolution procedure.  the
            // next iteration should peek the current provider
            return resolveNext(lastProvider, step);
        }

        // no further child and the cursor is not enabled
        else if (node == null && !cursor.isEnabled()) {
            // the remaining children cannot be determined yet, so the
            // sequence ends with the UNDETERMINED action
            ended = step;
            return new ActionRequest(root, SequencerAction.UNDETERMINED);
        }

        // end this sequence
        ended = step;
        return new ActionRequest(root, SequencerAction.END_SEQUENCE);
    }

    private SequenceProvider createProvider(ContentNode child) {
        // containers get a child sequence, leaf nodes an item navigation provider
        SequenceProvider st;
        if (child == null) throw new IllegalArgumentException(MESSAGES[0]);

        // if the child is a container, interpret it
		if(child.getType().traverseOnLoad())
			// interpret the container sequence
			st = selectionProvider.resolveChildSequence(child);

        // otherwise create an interpretation stepper for the delivery operation
        else
            st = new ItemNavigationProvider(root, child, (Boolean)child.getAttribute(AttributeKey.ENUMERATE_ITEM));

        return st;
    }

    public ActionRequest peekAction() {
        return resolveNext(current, false);
    }

    public ItemJournalStatus applyFilter(ItemJournalStatus journal) {
        // prepare the journal for filtering
        journal.prepare();

        // apply the filter for each child we have visited
        for(SequenceProvider st : visited)
            st.applyFilter(journal);

        return journal;
    }
}
