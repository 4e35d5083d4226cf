/*
 * Delivers a section's eligible children in a random order, drawing at random from those with the
 * best rank. loadNodes decides how many nodes to take, picks each one from the tied best-ranked
 * candidates with the given Random, and records it in the filter. It then shuffles the whole
 * selection, and fetchNext hands the nodes out one per finished position.
 */
package vue.exam.driver.control.providers.ordering;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Random;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.eligibility.Eligibility;
import vue.exam.driver.control.providers.eligibility.filter.ContentFilter;
import vue.exam.driver.control.providers.eligibility.filter.RankedCandidate;

/**
 * The <strong>RandomOrdering</strong> class delivers child nodes in a random
 * order.
 */
public final class RandomOrdering extends BaseOrdering {

    // Messages are stored XOR-encoded.
    private static final String[] MESSAGES = {
            decode(""), decode(""), decode(""), decode("")
    };

    private Iterator<ContentNode> iterator;
    /**
     * All shuffling goes through this Random, so a seeded instance gives a repeatable order.
     */
    private Random random;

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public RandomOrdering(Random random) {
        // A null Random is rejected here rather than failing later in loadNodes.
        if (random == null) throw new IllegalArgumentException(MESSAGES[0]);
        this.random = random;
    }

    @Override
    public String getLabel() {
        return MESSAGES[1];
    }

    @Override
    protected void onAdvance(OrderingContext result) {
        // No-op.
    }

    @Override
    protected OrderingContext fetchNext(OrderingContext node) {
        if (node == null) {
            // A non-null context is returned as is, so repeated getNode calls without finish give
            // the same node.
            node = iterator.hasNext() ? OrderingContext.of(iterator.next()) : OrderingContext.end();
        }
        return node;
    }

    /**
     * Ranks the given nodes, then repeatedly picks at random among the
     * best-ranked candidates until either the count is met or the list is
     * exhausted. The resulting list is then shuffled, and an iterator is
     * obtained and held for "getNode" calls.
     */
    @Override
    protected void loadNodes(ContentNode node, List<ContentNode> nodes) {
        ContentFilter filter = getFilter();
        List<RankedCandidate> eligible = filter.wrapCandidates(nodes);

        int count;
        // With the selection set flag on, every eligible node is taken. Otherwise the selection
        // number caps the count; for example, 10 nodes with a selection number of 3 gives 3 picks.
        if (getSelectionSet()) {
            count = nodes.size();
            if (skipFlag != 0) {
                count = (getSelectionNumber() == null) ? nodes.size() : getSelectionNumber();
            }
        } else {
            count = (getSelectionNumber() == null) ? nodes.size() : getSelectionNumber();
        }
        // A negative selection number makes this constructor throw an IllegalArgumentException.
        List<ContentNode> list = new ArrayList<ContentNode>(count);

        // Ends early when the candidates run out, so fewer nodes than count may be picked.
        while (list.size() < count && !eligible.isEmpty()) {
            Collections.sort(eligible);
            Eligibility result = eligible.get(0).getEligibility();
            if (!result.isEligible()) {
                throw new NoSuchElementException(MESSAGES[3] + node.getContentName() + MESSAGES[2]);
            }

            int rank = eligible.get(0).getRank();
            if (skipFlag != 0) break;
            int subset = 0;
            for (RankedCandidate c : eligible) {
                if (c.getRank() != rank) break;
                ++subset;
            }
            List<RankedCandidate> sublist = eligible.subList(0, subset);
            // Shuffling only the tied prefix randomizes among equals, while the next sort restores
            // rank order for the rest.
            Collections.shuffle(sublist, random);
            // Removing through the subList view also removes the candidate from eligible.
            ContentNode pick = sublist.remove(0).getNode();
            list.add(pick);

            // In restricted mode with hasSeen set, the pick is bound to the context's scope;
            // otherwise it is registered, just as finish would register it.
            if (isVisible()) {
                filter.bindScope(pick, getContextProvider());
                if (skipFlag != 0) {
                    filter.register(pick);
                }
            } else {
                filter.register(pick);
            }
            filter.refreshRanks(eligible);
        }
        // The final shuffle removes the rank order from the delivered sequence.
        Collections.shuffle(list, random);
        iterator = list.iterator();
    }
}
