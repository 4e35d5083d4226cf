/*
 * Drives adaptive item selection for one section from the sequencer's journal of that section's
 * items. loadNodes reads the order parameters and builds the selection rule, an optional jump
 * sizer, the stopping rule and the eligible candidates. It also sets up one comparator node per
 * correctness state and a content balancer. Each fetchNext call waits while an item is still open
 * and finishes when the stopping rule is met. Otherwise it asks the balancer for pending items and
 * picks one with the comparator chosen for the current right/wrong pattern. onAdvance reports each
 * delivered item back to the balancer and counts it.
 */
package vue.exam.driver.control.providers.ordering;

import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.state.Event;
import vue.exam.driver.control.providers.Correctness;
import vue.exam.driver.control.providers.ProviderRegistry;
import vue.exam.driver.control.providers.eligibility.filter.RankedCandidate;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;

public final class VUEAdaptiveOrdering extends BaseOrdering {
    private static final String[] MESSAGES = {
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };
    private static final Category LOGGER = Logger.getLogger(VUEAdaptiveOrdering.class);
    /**
     * Typed array used only by toArray to produce ItemJournalEntry[] results.
     */
    private static final ItemJournalEntry[] EMPTY_ENTRIES = new ItemJournalEntry[0];
    private final ProviderRegistry scoreTable;
    private final Sequencer sequencer;
    private final SecondaryBeanFactory balancerFactory;
    private final SecondaryBeanFactory selectorFactory;
    private final RuleFactory ruleFactory;
    /**
     * Filled in loadNodes with an entry for each of the four correctness states; a value is null
     * when the order parameters lack that comparator.
     */
    private final Map<Correctness, ContentNode> comparatorsByState = new HashMap<Correctness, ContentNode>(4);
    private List<RankedCandidate> eligibleItems;
    private ViewComponent selector;
    private StoppingRule stoppingChecker;
    private JumpSizer jumpSizer;
    /**
     * Counts items handed on through onAdvance; isComplete uses it to tell a fresh start from an
     * item that is still waiting for its journal entry.
     */
    private int selectedCount;
    private Ordering contentBalancer;
    /**
     * Correctness pattern seen by the last selection; fetchNext compares against it to avoid
     * selecting again when no new grade has arrived.
     */
    private boolean[] lastResults;
    private String nodeName;

    // Restores the XOR-masked message strings.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 47;
                    break;
                case 1:
                    mask = 96;
                    break;
                case 2:
                    mask = 115;
                    break;
                case 3:
                    mask = 120;
                    break;
                default:
                    mask = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public VUEAdaptiveOrdering(Sequencer sequencer, SecondaryBeanFactory balancerFactory, SecondaryBeanFactory selectorFactory, RuleFactory ruleFactory, ProviderRegistry scoreTable) {
        Validator.notNull(MESSAGES[9], sequencer);
        Validator.notNull(MESSAGES[8], balancerFactory);
        Validator.notNull(MESSAGES[6], selectorFactory);
        Validator.notNull(MESSAGES[7], ruleFactory);
        Validator.notNull(MESSAGES[5], scoreTable);
        this.sequencer = sequencer;
        this.balancerFactory = balancerFactory;
        this.selectorFactory = selectorFactory;
        this.ruleFactory = ruleFactory;
        this.scoreTable = scoreTable;
    }

    /**
     * Example: closed entries correct, correct give ALL_CORRECT; correct, incorrect give MIXED.
     * The loop stops at the first disagreement because MIXED cannot change again. When no entry is
     * closed, the state stays INITIAL.
     */
    private static Correctness computeState(ItemJournalEntry[] entries) {
        int flag = BaseOrdering.flowFlag;
        Validator.notNull(MESSAGES[11], entries);
        Correctness status = Correctness.INITIAL;
        for (ItemJournalEntry entry : entries) {
            if (!entry.isOpen() || flag != 0) {
                boolean correct = entry.isCorrect();
                if (status == Correctness.INITIAL) {
                    status = correct ? Correctness.ALL_CORRECT : Correctness.ALL_INCORRECT;
                } else if (!correct && status == Correctness.ALL_CORRECT || correct && status == Correctness.ALL_INCORRECT) {
                    status = Correctness.MIXED;
                    if (flag == 0) {
                        return status;
                    }
                }
            }
            if (flag != 0) {
                break;
            }
        }
        return status;
    }

    private ItemJournalEntry[] fetchEntries() {
        return this.sequencer.getJournal().getItemEntriesFor(this.getContextProvider());
    }

    /**
     * Builds one flag per graded journal entry, in journal order. A newly graded item changes the
     * length or a value, so Arrays.equals in fetchNext sees the change.
     */
    private boolean[] collectCorrectness() {
        int flag = BaseOrdering.flowFlag;
        ItemJournalEntry[] entries = this.ensureStarted();
        boolean[] correctness = new boolean[entries.length];
        int i = 0;
        int n = entries.length;
        while (i < n) {
            if (flag != 0) {
                return correctness;
            }
            correctness[i] = entries[i].isCorrect();
            if (flag == 0) {
                ++i;
                continue;
            }
            break;
        }
        return correctness;
    }

    /**
     * Returns only the graded journal entries, dropping any that are not graded; chooseItem and
     * collectCorrectness both work on this list.
     */
    private ItemJournalEntry[] ensureStarted() {
        int flag = BaseOrdering.flowFlag;
        ItemJournalEntry[] entries = this.fetchEntries();
        LinkedList<ItemJournalEntry> scored = new LinkedList<ItemJournalEntry>();
        int n = entries.length;
        int i = 0;
        while (i < n) {
            if (flag != 0) {
                return entries;
            }
            ItemJournalEntry entry = entries[i];
            if (entry.isGraded()) {
                scored.add(entry);
            }
            if (flag == 0) {
                ++i;
                continue;
            }
            break;
        }
        return scored.toArray(EMPTY_ENTRIES);
    }

    @Override
    public String getLabel() {
        return MESSAGES[10];
    }

    /**
     * Before the sequencer starts nothing counts as complete. With an empty journal, it is
     * complete only if nothing has been selected yet, so a delivered item that has not reached the
     * journal makes fetchNext wait. Otherwise every entry must be closed.
     */
    private boolean isComplete() {
        int flag = BaseOrdering.flowFlag;
        if (!this.sequencer.isStarted()) {
            return false;
        }
        ItemJournalEntry[] entries = this.fetchEntries();
        if (entries.length == 0) {
            return this.selectedCount == 0;
        }
        int n = entries.length;
        int i = 0;
        while (i < n) {
            ItemJournalEntry entry = entries[i];
            boolean open = entry.isOpen();
            if (flag != 0) {
                return open;
            }
            if (open) {
                return false;
            }
            if (flag == 0) {
                ++i;
                continue;
            }
            break;
        }
        return true;
    }

    @Override
    protected void onAdvance(OrderingContext context) {
        this.contentBalancer.complete(context);
        ++this.selectedCount;
    }

    @Override
    protected OrderingContext fetchNext(OrderingContext prev) {
        // Must run after loadNodes, which sets the candidate list, stopping rule and balancer that
        // this method uses.
        if (this.eligibleItems.isEmpty()) {
            throw new NoSuchElementException(MESSAGES[4] + this.nodeName + MESSAGES[3]);
        }
        OrderedItem next = null;
        if (!this.isComplete()) {
            // Clearing the saved pattern means the first call after the open item closes always
            // runs a fresh selection.
            this.lastResults = null;
            return OrderingContext.waiting();
        }
        // isSatisfied is consulted only when evaluate returns false.
        if (this.stoppingChecker.evaluate() || this.stoppingChecker.isSatisfied()) {
            return OrderingContext.finished();
        }
        boolean[] current = this.collectCorrectness();
        // Returning prev unchanged makes repeated calls without new grades yield the same item
        // instead of selecting again.
        if (prev != null && this.lastResults != null && Arrays.equals(this.lastResults, current)) {
            return prev;
        }
        this.lastResults = current;
        // Ranks are refreshed before the balancer is asked, so pending items are ordered by
        // current data.
        this.getFilter().refreshRanks(this.eligibleItems);
        List<OrderedItem> pending = this.contentBalancer.getPending();
        if (pending.isEmpty()) {
            throw new IllegalStateException(MESSAGES[2]);
        }
        // A single pending item is returned directly without choosing a comparator.
        if (pending.size() == 1) {
            OrderingContext cxt = OrderingContext.of(pending.get((int) 0).getCandidate().getNode());
            if (BaseOrdering.flowFlag == 0) return cxt;
        }
        next = this.chooseItem(pending);
        return OrderingContext.of(next.getCandidate().getNode());
    }

    @Override
    protected void loadNodes(ContentNode cnode, List<ContentNode> itemnodes) {
        int flag = BaseOrdering.flowFlag;
        Validator.notNull(MESSAGES[13], cnode);
        Validator.notEmpty(MESSAGES[12], itemnodes);
        ContentNode selection = (ContentNode)cnode.getAttribute(AttributeKey.SELECTION);
        ContentNode orderParams = (ContentNode)selection.getAttribute(AttributeKey.ORDER_PARAMETERS);
        ContentNode stoppingRuleNode = (ContentNode)orderParams.getAttribute(AttributeKey.STOPPING_RULE);
        // A missing node name becomes an empty string, so messages and the rule factory never
        // receive null.
        this.nodeName = cnode.getName() == null ? "" : cnode.getName();
        this.selector = this.ruleFactory.create(orderParams, this.nodeName);
        // The jump sizer exists only when the order parameters name a jump-size comparator;
        // otherwise it stays null and chooseItem skips the jump path.
        if ((ContentNode)orderParams.getAttribute(AttributeKey.JUMP_SIZE_COMPARATOR) != null) {
            ContentNode jumpNode = (ContentNode)orderParams.getAttribute(AttributeKey.JUMP_SIZE_COMPARATOR);
            this.jumpSizer = new JumpSizer();
            this.jumpSizer.load(this.getContextProvider(), jumpNode);
        }
        this.stoppingChecker = new StoppingRule(this.getContextProvider(), stoppingRuleNode, this.scoreTable);
        // Candidates come from the inherited filter's wrapping of the item nodes; an empty result
        // is rejected because fetchNext needs at least one.
        this.eligibleItems = new ArrayList<RankedCandidate>(this.getFilter().wrapCandidates(itemnodes));
        if (this.eligibleItems.isEmpty()) {
            throw new IllegalStateException(MESSAGES[4] + this.nodeName + MESSAGES[3]);
        }
        ContentNode initialSelectorNode = (ContentNode)orderParams.getAttribute(AttributeKey.INITIAL_COMPARATOR);
        this.comparatorsByState.put(Correctness.INITIAL, initialSelectorNode);
        ContentNode allCorrectSelectorNode = (ContentNode)orderParams.getAttribute(AttributeKey.ALL_CORRECT_COMPARATOR);
        this.comparatorsByState.put(Correctness.ALL_CORRECT, allCorrectSelectorNode);
        ContentNode allIncorrectSelectorNode = (ContentNode)orderParams.getAttribute(AttributeKey.ALL_INCORRECT_COMPARATOR);
        this.comparatorsByState.put(Correctness.ALL_INCORRECT, allIncorrectSelectorNode);
        ContentNode mixedSelectorNode = (ContentNode)orderParams.getAttribute(AttributeKey.MIXED_COMPARATOR);
        this.comparatorsByState.put(Correctness.MIXED, mixedSelectorNode);
        ContentNode balancerNode = (ContentNode)orderParams.getAttribute(AttributeKey.CONTENT_BALANCER);
        // Without an explicit balancer node, a percentage balancer is built from the content area
        // nodes and the GDT value; both attributes must then be present.
        if (balancerNode == null) {
            PercentageContentBalancer balancer = (PercentageContentBalancer) this.balancerFactory.create(NodeType.PERCENTAGE_CONTENT_BALANCER.toString());
            ContentNode[] contentAreaNodes = (ContentNode[])orderParams.getAttribute(AttributeKey.CONTENT_AREAS);
            int gdt = (Integer)orderParams.getAttribute(AttributeKey.GDT);
            balancer.load(this.getContextProvider(), contentAreaNodes, gdt, this.eligibleItems);
            this.contentBalancer = balancer;
            if (flag != 0) {
                this.contentBalancer = (Ordering) this.balancerFactory.create(balancerNode);
                this.contentBalancer.load(this.getContextProvider(), balancerNode, this.eligibleItems);
            }
        } else {
            this.contentBalancer = (Ordering) this.balancerFactory.create(balancerNode);
            this.contentBalancer.load(this.getContextProvider(), balancerNode, this.eligibleItems);
        }
        if (Event.flowFlag != 0) {
            flag++;
            BaseOrdering.flowFlag = flag;
        }
    }

    /**
     * The comparator depends on the correctness state of the graded entries. The state's
     * comparator node must be present and must carry a comparator name.
     */
    private OrderedItem chooseItem(List<OrderedItem> pending) {
        int flag = BaseOrdering.flowFlag;
        ItemJournalEntry[] entries = this.ensureStarted();
        Correctness state = VUEAdaptiveOrdering.computeState(entries);
        ContentNode stateSelectorNode = this.comparatorsByState.get(state);
        String comparatorId = (String)stateSelectorNode.getAttribute(AttributeKey.COMPARATOR_NAME);
        LOGGER.debug(MESSAGES[0] + state + MESSAGES[1] + comparatorId + ';');
        LoadableComparator selectComparator = (LoadableComparator) this.selectorFactory.create(comparatorId);
        // Example: a threshold of 5 with 3 graded entries takes the jump path; once 5 are graded,
        // selection uses the state comparator alone.
        if (this.jumpSizer != null && this.jumpSizer.getThreshold() > entries.length) {
            // The copy has the same type, name and attributes, and it is the node that prepare,
            // load and select receive in place of the stored state node.
            ContentNode jumpSelectorNode = new ContentNode(stateSelectorNode.getType(), stateSelectorNode.getName());
            Iterator iterator = stateSelectorNode.getAttributeMap().entrySet().iterator();
            while (true) {
                if (iterator.hasNext()) {
                    Map.Entry currEntry = (Map.Entry) iterator.next();
                    jumpSelectorNode.setAttribute((AttributeKey) currEntry.getKey(), currEntry.getValue());
                    if (flag != 0) {
                        break;
                    }
                    continue;
                }
                this.jumpSizer.setComparator(selectComparator);
                break;
            }
            // A ProportionalSelector is set up through the jump sizer's prepare, while any other
            // comparator is loaded directly from the copy.
            if (selectComparator instanceof ProportionalSelector) {
                this.jumpSizer.prepare(jumpSelectorNode);
                if (flag != 0) {
                    selectComparator.load(this.getContextProvider(), jumpSelectorNode);
                }
            } else {
                selectComparator.load(this.getContextProvider(), jumpSelectorNode);
            }
            // The sizer learns how many items are graded just before it acts as the selection
            // listener.
            this.jumpSizer.setAnsweredCount(entries.length);
            return this.selector.select(pending, jumpSelectorNode, this.jumpSizer);
        }
        // On this path the comparator itself is the listener, so it must also implement
        // PointSelectionListener.
        selectComparator.load(this.getContextProvider(), stateSelectorNode);
        return this.selector.select(pending, stateSelectorNode, (PointSelectionListener)selectComparator);
    }
}
