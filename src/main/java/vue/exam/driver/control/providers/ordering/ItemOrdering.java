/*
 * Builds a fixed list of ordering entries from ranked candidates, keeping only those whose node is
 * an item, either directly or after following a reference. Each kept candidate is paired with an
 * IRTStatisticsRecord read from the metadata store by the item's content key. Callers can then
 * check whether a node is present or take a copy of the list.
 */
package vue.exam.driver.control.providers.ordering;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.providers.eligibility.filter.RankedCandidate;
import vue.exam.driver.control.sequencing.IRTStatisticsRecord;

final class ItemOrdering implements Ordering2 {

    /**
     * Filled once by the constructor in candidate iteration order and not modified by any code
     * shown here afterwards.
     */
    private final List<OrderedItem> items;

    /**
     * Built once at class load: entries 0 to 2 are the first arguments of the constructor's null
     * checks, and entry 3 is the requireContained failure message.
     */
    private static final String[] TEXTS;

    static {
        String[] encoded = { "", "", "", "" };
        TEXTS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            TEXTS[index] = decode(encoded[index]);
        }
    }

    // Reverses the XOR encoding of the stored strings.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            // The key cycles with period five by character position, and XOR with the same key
            // restores each original character.
            switch (index % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    ItemOrdering(Collection<RankedCandidate> items, ExamStore store, MetadataStore metadata) {
        Validator.notNull(TEXTS[1], items);
        Validator.notNull(TEXTS[0], store);
        Validator.notNull(TEXTS[2], metadata);
        // Sized for every candidate, although non-item nodes are dropped below.
        this.items = new ArrayList<OrderedItem>(items.size());
        for (RankedCandidate filteredItem : items) {
            ContentNode node = filteredItem.getNode();
            // A reference node is replaced by the content it points to, so that its real type and
            // content key are the ones checked.
            if (node.getType() == NodeType.REFERENCE) {
                try {
                    node = store.readReferencedContent(node, false, false);
                } catch(ExamStoreException e) {
                    // The checked store exception is wrapped, so a failed read aborts construction
                    // of the whole ordering.
                    throw new RuntimeException(e);
                }
            }
            // Candidates that are still not items after resolution are skipped without error.
            if (NodeType.ITEM.equals(node.getType())) {
                IRTStatisticsRecord itemInfo = new IRTStatisticsRecord(node.getContentKey(), metadata);
                // The entry keeps the original candidate, while its statistics use the resolved
                // node's content key.
                OrderingItem item = new OrderingItem(filteredItem, itemInfo);
                this.items.add(item);
            }
        }
    }

    @Override
    public void requireContained(ContentNode node) {
        // Linear scan that compares with equals and returns on the first match.
        for (OrderedItem currentItem : items) {
            if (currentItem.getCandidate().getNode().equals(node)) {
                return;
            }
        }
        throw new IllegalArgumentException(TEXTS[3]);
    }

    @Override
    public int getOrderingType() {
        return 1;
    }

    @Override
    public List<OrderedItem> getEntries() {
        // Returns a new list so callers can reorder or remove entries without changing this
        // ordering; the entry objects themselves are shared.
        return new ArrayList<OrderedItem>(items);
    }
}
