package vue.exam.driver.control.providers.ordering;

import com.vue.util.Validator;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.eligibility.filter.RankedCandidate;
import vue.exam.driver.control.sequencing.IRTStatisticsRecord;

/**
 * An {@link OrderedItem} of a content area or of the item positions of a case study ordering, with
 * the item's IRT statistics; without them, the candidate a case study group picked ({@link SelectedItem}).
 */
class OrderingItem implements OrderedItem {

    private final RankedCandidate candidate;

    /**
     * @param candidate the candidate
     * @param statistics the IRT statistics of the item
     */
    OrderingItem(RankedCandidate candidate, IRTStatisticsRecord statistics) {
        this(candidate);
        Validator.notNull("statistics", statistics);
    }

    OrderingItem(RankedCandidate candidate) {
        Validator.notNull("candidate", candidate);
        this.candidate = candidate;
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
        return getClass().getSimpleName() + "[" + candidate + ']';
    }
}
