package vue.exam.driver.control.providers.eligibility;

import java.util.Set;

/**
 * How eligible a content node is for selection, from the best to the worst. The rank orders
 * candidates (lower first); it leaves room for the rank adjustments of a candidate (at most
 * 199999999 either way) so that they never cross eligibility levels.
 */
public enum Eligibility
{
	/** Nothing excludes the node. */
	STRICT(0),
	/** Only enemies of selected items exclude the node: chosen when no strictly eligible node is left. */
	LENIENT(400000000),
	/** The node is not eligible. */
	NONE(800000000);

	private final int rank;

	private Eligibility(int rank)
	{
		this.rank = rank;
	}

	/**
	 * @return the rank of the level; lower ranks are chosen first
	 */
	public int getRank()
	{
		return rank;
	}

	/**
	 * @return true unless the level is {@link #NONE}
	 */
	public boolean isEligible()
	{
		return this != NONE;
	}

	/**
	 * @return the next worse level, or <code>null</code> after {@link #NONE}
	 */
	public Eligibility next()
	{
		switch (this)
		{
			case STRICT:
				return LENIENT;
			case LENIENT:
				return NONE;
			default:
				return null;
		}
	}

	/**
	 * @param exclusions the exclusions of a node
	 * @return true if a node with these exclusions may have this level
	 */
	public boolean accepts(Set<Exclusion> exclusions)
	{
		switch (this)
		{
			case STRICT:
				return exclusions.isEmpty();
			case LENIENT:
				return !exclusions.contains(Exclusion.SELECTED);
			default:
				return true;
		}
	}
}
