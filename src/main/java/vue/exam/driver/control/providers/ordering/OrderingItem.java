package vue.exam.driver.control.providers.ordering;

import com.vue.util.Validator;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.eligibility.filter.RankedCandidate;
import vue.exam.driver.control.sequencing.IRTStatisticsRecord;

/**
 * An {@link OrderedItem} of a content area or of the item positions of a case study ordering, with
 * the item's IRT statistics.
 */
final class OrderingItem implements OrderedItem {

    private final RankedCandidate candidate;
    private final IRTStatisticsRecord statistics;

    /**
     * @param candidate the candidate
     * @param statistics the IRT statistics of the item
     */
    OrderingItem(RankedCandidate candidate, IRTStatisticsRecord statistics) {
        Validator.notNull("candidate", candidate);
        Validator.notNull("statistics", statistics);
        this.candidate = candidate;
        this.statistics = statistics;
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

    @Override
    public String toString() {
        return "OrderingItem[" + candidate + ']';
    }
}
