package vue.exam.driver.control.providers.eligibility;

import java.util.Comparator;

/**
 * Orders eligibility nodes by their eligibility.
 */
final class EligibilityComparator implements Comparator<EligibilityNode> {

    /**
     * Compares the given parameters.
     *
     * @param lhs to compare.
     * @param rhs to compare.
     * @return the result of the eligibility comparison.
     */
    @Override
    public int compare(final EligibilityNode lhs, final EligibilityNode rhs) {
        return lhs.getEligibility().compareTo(rhs.getEligibility());
    }
}
