package vue.exam.driver.control.providers.ordering;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.eligibility.filter.RankedCandidate;

/**
 * A candidate of an ordering, as handed to selection rules and comparators.
 */
public interface OrderedItem {

    /**
     * @return the ranked candidate
     */
    RankedCandidate getCandidate();

    /**
     * @return the node of the candidate
     */
    ContentNode getItem();

    /**
     * @return the key items are sorted by (the rank of the candidate: lower comes first)
     */
    Integer getSortKey();
}
