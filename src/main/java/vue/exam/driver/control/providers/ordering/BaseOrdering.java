/*
 * Serves the children of a section node one at a time as an ItemSession, leaving the choice of
 * order to subclasses. start (or startRestricted, which sets a flag first) runs only once: it
 * reads the selection attributes, registers the section with the ContentFilter, passes the
 * eligible children to loadNodes and then marks the session ready. After that, callers alternate
 * getNode and finish. getNode first asks the ItemCallback in sequence for a context at the current
 * position and otherwise calls fetchNext. finish advances either the callback or the subclass's
 * own list and moves position on by one.
 */
package vue.exam.driver.control.providers.ordering;

import com.vue.util.Validator;

import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.ControlProvider;
import vue.exam.driver.control.providers.ItemCallback;
import vue.exam.driver.control.providers.ItemSession;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.eligibility.Eligibility;
import vue.exam.driver.control.providers.eligibility.filter.ContentFilter;

public abstract class BaseOrdering implements ItemSession {

    public static int skipFlag;
    /** Read by the obfuscated loops; stays 0. */
    public static int flowFlag;

    // Messages are stored XOR-encoded.
    private static final String[] MESSAGES = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode("")
    };

    /**
     * Set once in start; filter is the ContentFilter taken from this context and is used both to
     * pick eligible children and to register delivered nodes.
     */
    private ProviderContext contextProvider;
    private ContentFilter filter;
    /**
     * Starts as a DefaultSequence and can be replaced once through setCallback; getNode asks it
     * first at each position.
     */
    private ItemCallback sequence;

    /**
     * started is set before loadNodes so subclasses can use the guarded getters while loading;
     * ready is set only after loading, and either flag makes a second start fail.
     */
    private boolean ready;
    private boolean started;
    /**
     * Set only by startRestricted and returned by isVisible; when true, finish does not register
     * the delivered node with the filter.
     */
    private boolean reversed;
    private Integer selectionNumber;
    private boolean selectionSet;

    /**
     * Counts finish calls; getNode passes it to sequence.hasContext to ask whether the callback
     * supplies the item at this position.
     */
    private int position = 0;
    /**
     * Holds the context from the last getNode until finish clears it, so repeated getNode calls
     * pass the same context back to fetchNext.
     */
    private OrderingContext current;

    protected BaseOrdering() {}

    /**
     * XORs each character with one of five keys picked by index modulo 5, so index 7 uses the key
     * of case 2, and then interns the result.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 37;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * These getters go through ensureStarted rather than ensureReady, so they can be called from
     * loadNodes during start.
     */
    protected final Integer getSelectionNumber() {
        ensureStarted();
        return selectionNumber;
    }

    protected final ContentFilter getFilter() {
        ensureStarted();
        return filter;
    }

    protected final ProviderContext getContextProvider() {
        ensureStarted();
        return contextProvider;
    }

    @Override
    public final ContentNode getNode() {
        ensureReady();
        // When the callback has a context for this position, it takes priority over the subclass's
        // own ordering.
        if (sequence.hasContext(position)) {
            current = sequence.getContext();
            if (skipFlag != 0) {
                current = fetchNext(current);
            }
        } else {
            current = fetchNext(current);
        }
        return current.getNode();
    }

    @Override
    public final Integer getIndex() {
        ensureReady();
        // Adds the callback's count to the selection number, e.g. a selection number of 5 with a
        // count of 2 gives 7; with no selection number, null is returned.
        Integer temp = getSelectionNumberOrNull();
        if (temp != null) {
            temp += sequence.getCount();
        }
        return temp;
    }

    protected final ControlProvider getProvider(Class<? extends ControlProvider> providerClass) {
        ensureStarted();
        return getContextProvider().getProvider(providerClass);
    }

    @Override
    public boolean isVisible() {
        return reversed;
    }

    @Override
    public boolean isAnswered() {
        return ready;
    }

    protected final boolean getSelectionSet() {
        ensureStarted();
        return selectionSet;
    }

    @Override
    public final boolean isCurrent() {
        ensureReady();
        return isSelectionSet();
    }

    @Override
    public final boolean isEnabled() {
        ensureReady();
        // Returns a value only when a context exists and holds no node; a context carrying a node
        // throws instead.
        if (current == null) {
            throw new IllegalStateException(MESSAGES[4]);
        } else if (current.getNode() != null) {
            throw new IllegalStateException(MESSAGES[3]);
        } else {
            return current.isEnabled();
        }
    }

    protected boolean isExhausted() {
        // True when the callback has no entries, or when its current context reports enabled.
        return sequence.getCount() == 0 || sequence.getContext().isEnabled();
    }

    @Override
    public final void finish() {
        ensureReady();
        // finish needs a delivered node, so it must come after a getNode that returned one.
        if (current == null || current.getNode() == null) {
            throw new IllegalStateException(MESSAGES[12]);
        }
        // A node supplied by the callback advances the callback and is not registered with the
        // filter or passed to onAdvance.
        if (current.isFromSequence()) {
            sequence.advance();
            if (skipFlag == 0) {
                current = null;
                position++;
                return;
            }
        }
        // In restricted mode with hasSeen set, the node is not registered with the filter.
        if (!isVisible()) {
            filter.register(current.getNode());
        }
        onAdvance(current);
        current = null;
        position++;
    }

    @Override
    public void setCallback(ItemCallback callback) {
        ensureReady();
        if (callback == null) {
            throw new IllegalArgumentException(MESSAGES[2]);
        }
        // The callback can replace only the default sequence, so a second setCallback call throws
        // because sequence is no longer a DefaultSequence.
        if (!(sequence instanceof DefaultSequence)) {
            throw new IllegalStateException(MESSAGES[1]);
        }
        sequence = callback;
    }

    @Override
    public final void start(ContentNode sectionNode, ProviderContext contextProvider) {
        // ## Basic node validation
        Validator.notNull(MESSAGES[6], sectionNode);
        Validator.notNull(MESSAGES[10], contextProvider);
        // Each instance can be started only once.
        if (started || ready) throw new IllegalStateException(MESSAGES[9]);

        this.contextProvider = contextProvider;
        this.filter = contextProvider.getProvider(ContentFilter.class);

        // ## Get attributes from selection node.
        selectionSet = (Boolean) sectionNode.getAttribute(AttributeKey.SELECTION_SET);
        // The default sequence is created before loadNodes so that getNode and getIndex can
        // consult it after start.
        sequence = new DefaultSequence(null);
        // Both attributes are cast directly. A missing SELECTION node fails here with a
        // NullPointerException, and a missing SELECTION_SET value fails when the null Boolean is
        // unboxed.
        selectionNumber = (Integer) ((ContentNode) sectionNode.getAttribute(AttributeKey.SELECTION))
                .getAttribute(AttributeKey.SELECTION_NUMBER);

        // ## Filter
        filter.addNode(sectionNode);

        // ## Load nodes
        List<ContentNode> filteredNodes = filter.selectEligible(sectionNode, Eligibility.NONE);
        started = true;
        loadNodes(sectionNode, filteredNodes);

        // ready must be true before the check below, because isCurrent calls ensureReady.
        ready = true;
        // When the selection set flag is on, every child must be eligible; for example, 6 eligible
        // out of 8 children throws, and the message includes the section name and both counts.
        if (isCurrent() && filteredNodes.size() < sectionNode.childCount()) {
            throw new IllegalStateException(MESSAGES[8] + sectionNode.getContentName() + MESSAGES[11]
                    + filteredNodes.size() + MESSAGES[7] + sectionNode.childCount() + MESSAGES[5]);
        }
    }

    @Override
    public final void startRestricted(ContentNode item, ProviderContext contextProvider, boolean hasSeen) {
        // Set before start because start never touches reversed, and finish reads it.
        reversed = hasSeen;
        this.start(item, contextProvider);
    }

    protected void ensureReady() {
        if (!isAnswered()) throw new IllegalStateException(MESSAGES[0]);
    }

    private void ensureStarted() {
        if (!started) throw new IllegalStateException(MESSAGES[0]);
    }

    /**
     * Called once from start with the section and its eligible children; it must prepare whatever
     * fetchNext reads.
     */
    protected abstract void loadNodes(ContentNode sectionNode, List<ContentNode> sorted);

    /**
     * Receives the current context, which is null after finish, and returns the context to
     * deliver.
     */
    protected abstract OrderingContext fetchNext(OrderingContext node);

    protected boolean isSelectionSet() {
        return selectionSet;
    }

    protected Integer getSelectionNumberOrNull() {
        return selectionNumber;
    }

    /**
     * Called by finish only for nodes that did not come from the callback, after any filter
     * registration.
     */
    protected abstract void onAdvance(OrderingContext orderingResult);

}
