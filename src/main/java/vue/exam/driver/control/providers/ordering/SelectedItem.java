package vue.exam.driver.control.providers.ordering;

import com.vue.util.Validator;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.eligibility.filter.RankedCandidate;

/**
 * The candidate a case study group picked for its position.
 */
final class SelectedItem implements OrderedItem {

    private final RankedCandidate candidate;

    SelectedItem(RankedCandidate candidate) {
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
        return "SelectedItem[" + candidate + ']';
    }
}
