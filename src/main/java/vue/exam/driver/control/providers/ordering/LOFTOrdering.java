/*
 * Orders a section's delivery using the LOFT session taken from the context's LOFTContextProvider.
 * When the eligible children are items, loadNodes replaces them with the session's items and picks
 * them in a fixed order, one at a time. Each pick takes the first best-ranked candidate, binds it
 * in the filter and re-ranks the rest. Children that are not items are delivered as given.
 * fetchNext then walks the resulting iterator, and an end context marks exhaustion.
 */
package vue.exam.driver.control.providers.ordering;

import com.vue.util.Validator;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.providers.eligibility.Eligibility;
import vue.exam.driver.control.providers.eligibility.filter.ContentFilter;
import vue.exam.driver.control.providers.eligibility.filter.RankedCandidate;
import vue.exam.driver.control.providers.loft.LOFTContextProvider;
import vue.exam.driver.control.providers.loft.LoftSession;

public final class LOFTOrdering extends BaseOrdering {

    // Messages are stored XOR-encoded.
    private static final String[] MESSAGES = {
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Built by loadNodes over an unmodifiable list, then advanced one element per fetchNext call
     * that receives null.
     */
    private Iterator<ContentNode> iterator;

    /**
     * Same XOR scheme as the base class, but with its own five keys, which are cycled by index
     * modulo 5.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public String getLabel() {
        return MESSAGES[3];
    }

    @Override
    protected void onAdvance(OrderingContext result) {
        // No-op.
    }

    @Override
    protected OrderingContext fetchNext(OrderingContext node) {
        // A null context means the previous node was finished, so the next element is wrapped;
        // once the iterator runs out, an end context is returned.
        if (node == null) {
            OrderingContext next = iterator.hasNext()
                    ? OrderingContext.of(iterator.next())
                    : OrderingContext.end();
            if (skipFlag == 0) {
                return next;
            }
        }
        return node;
    }

    /*
     * Handle node type-validation and cherry-pick the node for the next test
     * from the provided loft-context.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void loadNodes(ContentNode node, List<ContentNode> nodes) {
        // The LOFT session supplies the item pool and replaces the section's own children.
        LoftSession loftctx = getContextProvider()
                .getProvider(LOFTContextProvider.class)
                .getLoftContext();

        // For an empty list or a list of sections this is false, and the children are delivered
        // unchanged.
        if (validateNodeTypes(nodes)) {
            List<ContentNode> items = loftctx.getItems(getContextProvider());
            ContentFilter filter = getContextProvider().getProvider(ContentFilter.class);
            List<RankedCandidate> eligible = filter.wrapCandidates(items);

            List<ContentNode> toReturn = new LinkedList<ContentNode>();
            // There is no count limit, so the loop runs until every candidate has been removed or
            // the best one is ineligible.
            while (!eligible.isEmpty()) {
                // sort using the natural order of the RankedCandidate class
                Collections.sort(eligible);

                // detect and deal with the best set of candidate items
                Eligibility result = eligible.get(0).getEligibility();
                if (skipFlag != 0) {
                    break;
                }
                // The list is sorted first, so if the best candidate is ineligible, none of them
                // can be picked, and the failure names the section.
                if (!result.isEligible()) {
                    throw new NoSuchElementException(MESSAGES[0] + node.getContentName() + MESSAGES[1]);
                }

                // count the leading candidates that share the best rank
                int rank = eligible.get(0).getRank();
                int subset = 0;
                for (RankedCandidate c : eligible) {
                    if (c.getRank() != rank) {
                        break;
                    }
                    ++subset;
                }
                // Removing through the subList view also removes the candidate from eligible,
                // which is what lets the loop shrink to empty. Unlike random ordering, the pick is
                // always the first of the tied group.
                ContentNode pick = eligible.subList(0, subset).remove(0).getNode();

                // save the current pick
                toReturn.add(pick);

                // mark the item as used for filtering next iteration
                filter.bindScope(pick, getContextProvider());

                // remove marked items from eligibility set so next pass picks a different one.
                filter.refreshRanks(eligible);
            }
            iterator = Collections.unmodifiableList(toReturn).iterator();
            if (skipFlag != 0) {
                iterator = Collections.unmodifiableList(nodes).iterator();
            }
        } else {
            iterator = Collections.unmodifiableList(nodes).iterator();
        }
    }

    /**
     * A node counts as an item either by its own type or by its SYS_REF_TYPE attribute, which
     * covers references to items; isSection uses the same two checks.
     */
    private static boolean isItem(ContentNode node) {
        Validator.notNull(MESSAGES[2], node);
        return NodeType.ITEM.equals(node.getType()) ||
                NodeType.ITEM.equals(node.getAttribute(AttributeKey.SYS_REF_TYPE));
    }

    private static boolean isSection(ContentNode node) {
        Validator.notNull(MESSAGES[2], node);
        return NodeType.SECTION.equals(node.getType()) ||
                NodeType.SECTION.equals(node.getAttribute(AttributeKey.SYS_REF_TYPE));
    }

    /*
     * Guarantee nodes are from one type, and return
     * whether they are items.
     */
    protected static boolean validateNodeTypes(List<ContentNode> nodes) {
        // Each node may set either flag; a list that contains both items and sections is rejected,
        // and the result says whether any items were found.
        boolean hasItems = false;
        boolean hasSections = false;
        for (ContentNode current : nodes) {
            hasItems |= isItem(current);
            hasSections |= isSection(current);
            if (skipFlag != 0) return hasItems;
            if (skipFlag != 0) break;
        }
        if (hasItems && hasSections) {
            throw new IllegalArgumentException(MESSAGES[4]);
        }
        return hasItems;
    }
}
