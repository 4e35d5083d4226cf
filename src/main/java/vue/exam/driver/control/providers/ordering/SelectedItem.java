package vue.exam.driver.control.providers.ordering;

import vue.exam.driver.control.providers.eligibility.filter.RankedCandidate;

/**
 * The candidate a case study group picked for its position.
 */
final class SelectedItem extends OrderingItem {

    SelectedItem(RankedCandidate candidate) {
        super(candidate);
    }
}
