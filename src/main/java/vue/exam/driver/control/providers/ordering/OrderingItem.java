package vue.exam.driver.control.providers.ordering;

import com.vue.util.Validator;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.eligibility.filter.RankedCandidate;
import vue.exam.driver.control.sequencing.IRTStatisticsRecord;
import vue.exam.driver.control.sequencing.ItemMetadata;

/**
 * An {@link OrderedItem} of a content area or of the item positions of a case study ordering, with
 * the item's statistics or metadata.
 */
final class OrderingItem implements OrderedItem {

    private final RankedCandidate candidate;
    private final IRTStatisticsRecord statistics;
    private final ItemMetadata metadata;

    /**
     * @param candidate the candidate
     * @param statistics the IRT statistics of the item
     */
    OrderingItem(RankedCandidate candidate, IRTStatisticsRecord statistics) {
        Validator.notNull("candidate", candidate);
        Validator.notNull("statistics", statistics);
        this.candidate = candidate;
        this.statistics = statistics;
        this.metadata = null;
    }

    /**
     * @param candidate the candidate
     * @param metadata the metadata of the item
     */
    OrderingItem(RankedCandidate candidate, ItemMetadata metadata) {
        Validator.notNull("candidate", candidate);
        Validator.notNull("metadata", metadata);
        this.candidate = candidate;
        this.statistics = null;
        this.metadata = metadata;
    }

    @Override
    public RankedCandidate getCandidate() {
        return candidate;
    }

    @Override
    public ContentNode getItem() {
        return candidate.getNode();
    }

    @Override
    public Integer getSortKey() {
        return Integer.valueOf(candidate.getRank());
    }

    /**
     * @return the IRT statistics of the item, or <code>null</code> if it was built from metadata
     */
    IRTStatisticsRecord getStatistics() {
        return statistics;
    }

    /**
     * @return the metadata of the item, or <code>null</code> if it was built from statistics
     */
    ItemMetadata getMetadata() {
        return metadata;
    }

    @Override
    public String toString() {
        return "OrderingItem[" + candidate + ']';
    }
}
