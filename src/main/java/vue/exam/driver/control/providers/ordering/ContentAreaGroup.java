/*
 * Holds the eligible candidates whose metadata matches one content area and tracks how many of
 * them have been administered. The constructor reads the area's key, target percentage and GDT
 * item count from the area node. It keeps each matching candidate together with its IRT statistics
 * record. apply() counts each administered item that belongs to the group, and updateScore() turns
 * that count into a score. The score is the target percentage minus the share of test progress the
 * area has already used.
 */
package vue.exam.driver.control.providers.ordering;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.providers.eligibility.filter.RankedCandidate;
import vue.exam.driver.control.sequencing.IRTStatisticsRecord;

final class ContentAreaGroup
extends MetadataMatchOrdering {
    private static final String[] MESSAGES = {
        decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };
    /**
     * Filled once in the constructor and never changed afterwards; getEntries and apply both read
     * it.
     */
    private final List<OrderedItem> items = new ArrayList<OrderedItem>();
    private final String contentAreaKey;
    private final double percentage;
    /**
     * Raised only by apply, so it equals the number of administered group items; it is also the
     * value getOrderingType reports.
     */
    private int answeredCount = 0;
    /**
     * Stays 0.0 until updateScore is first called.
     */
    private double currentScore = 0.0;
    private int gdtItemCount = 0;

    // Restores the XOR-masked message strings.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 99;
                    break;
                case 1:
                    mask = 24;
                    break;
                case 2:
                    mask = 85;
                    break;
                case 3:
                    mask = 31;
                    break;
                default:
                    mask = 70;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Needs all three metadata attributes on the area node: a missing percentage or GDT count
     * fails when it is unboxed into the primitive field, and a group with no matching candidates
     * is rejected below.
     */
    ContentAreaGroup(ContentNode areaNode, List<RankedCandidate> eligibleItems, MetadataStore metadataStore, String itemType) {
        int flag = BaseOrdering.flowFlag;
        if (areaNode == null) {
            throw new IllegalArgumentException(MESSAGES[3]);
        }
        if (eligibleItems == null) {
            throw new IllegalArgumentException(MESSAGES[2]);
        }
        if (metadataStore == null) {
            throw new IllegalArgumentException(MESSAGES[1]);
        }
        if (eligibleItems.isEmpty()) {
            throw new IllegalArgumentException(MESSAGES[0]);
        }
        this.contentAreaKey = (String)areaNode.getAttribute(AttributeKey.CONTENT_AREA_KEY);
        this.percentage = (Double)areaNode.getAttribute(AttributeKey.CONTENT_AREA_PERCENTAGE);
        this.gdtItemCount = (Integer)areaNode.getAttribute(AttributeKey.CONTENT_AREA_GDT_ITEM_COUNT);
        Iterator<RankedCandidate> iterator = eligibleItems.iterator();
        boolean failed;
        while (true) {
            if (iterator.hasNext()) {
                RankedCandidate rankedCandidate = iterator.next();
                // Matching is done by the inherited matchesMetadata, using the area key, the item
                // type and the metadata store.
                boolean matches = this.matchesMetadata(this.contentAreaKey, rankedCandidate, itemType, metadataStore);
                if (flag != 0) {
                    failed = matches;
                    break;
                }
                if (matches) {
                    // Statistics are looked up through the candidate node's content key, so each
                    // kept item carries its IRT data for the later selection.
                    IRTStatisticsRecord stats = new IRTStatisticsRecord(rankedCandidate.getNode().getContentKey(), metadataStore);
                    this.items.add(new OrderingItem(rankedCandidate, stats));
                }
                continue;
            }
            // Runs once the iterator is used up, so the group counts as failed only when no
            // candidate matched the area key.
            failed = this.items.isEmpty();
            break;
        }
        if (failed) {
            throw new IllegalStateException(MESSAGES[4] + this.contentAreaKey);
        }
    }

    @Override
    void apply(OrderingContext cxt) {
        int flag = BaseOrdering.flowFlag;
        boolean contains = false;
        int i = 0;
        int n = this.items.size();
        while (i < n && !contains) {
            if (flag != 0) {
                break;
            }
            contains = this.items.get(i).getCandidate().getNode().equals(cxt.getNode());
            ++i;
        }
        if (!contains) {
            throw new IllegalStateException(MESSAGES[5]);
        }
        ++this.answeredCount;
    }

    @Override
    List<OrderedItem> getEntries() {
        // Returns a new list each time, so callers can reorder or trim it without touching the
        // group's own items.
        return new ArrayList<OrderedItem>(this.items);
    }

    @Override
    int getOrderingType() {
        return this.answeredCount;
    }

    public Double getScore() {
        return this.currentScore;
    }

    int getGdtItemCount() {
        return this.gdtItemCount;
    }

    public String getContentAreaKey() {
        return this.contentAreaKey;
    }

    double getPercentage() {
        return this.percentage;
    }

    @Override
    public String toString() {
        return this.contentAreaKey;
    }

    /**
     * Example: percentage 0.30, two answered items and a progress count of 10 give 0.30 - 2/10 =
     * 0.10. A negative score means the area is ahead of its target.
     */
    public void updateScore(int testProgressCount) {
        // With no progress yet, the raw percentage becomes the score, which avoids dividing by
        // zero.
        if (testProgressCount == 0) {
            this.currentScore = this.percentage;
            if (BaseOrdering.flowFlag == 0) return;
        }
        this.currentScore = this.percentage - (double)this.answeredCount / testProgressCount;
    }
}
