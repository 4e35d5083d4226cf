package vue.exam.driver.control.providers.eligibility;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The exclusions recorded for a content node.
 *
 * @see ExclusionTable
 */
public final class EligibilityState
{
	private final Set<Exclusion> exclusions;

	/**
	 * @param exclusions the exclusions, copied
	 */
	EligibilityState(Set<Exclusion> exclusions)
	{
		this.exclusions = exclusions.isEmpty() ? Collections.<Exclusion>emptySet()
				: Collections.unmodifiableSet(EnumSet.copyOf(exclusions));
	}

	/**
	 * @return the exclusions (read-only), empty if there are none
	 */
	public Set<Exclusion> getExclusions()
	{
		return exclusions;
	}

	@Override
	public String toString()
	{
		return exclusions.toString();
	}
}
