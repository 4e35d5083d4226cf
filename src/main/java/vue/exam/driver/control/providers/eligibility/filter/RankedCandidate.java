package vue.exam.driver.control.providers.eligibility.filter;

import vue.exam.core.content.ContentNode;
import vue.exam.core.state.Event;
import vue.exam.driver.control.providers.eligibility.Eligibility;

/**
 * Represents a node selected during evaluation along with
 * its eligibility and computed rank.
 * Implements {@link Comparable} so candidates can be sorted by their rank.
 */
public final class RankedCandidate implements Comparable<RankedCandidate>, FilteredEntry
{
	/**
	 * Eligibility of this node.
	 */
	private Eligibility eligibility;

	/**
	 * The underlying content node.
	 */
	private final ContentNode node;

	/**
	 * Incremental adjustment applied to the node's final rank.
	 */
	private int adjustment;

	/**
	 * Shared switch checked by the filters; alters their loops and the clamping below.
	 */
	public static boolean debugMode;

	/**
	 * Creates a RankedCandidate.
	 *
	 * @param rawNode       the node being ranked
	 * @param eligibility   its eligibility instance
	 * @param rankAdjustment  computed rank adjustment
	 */
	public RankedCandidate(ContentNode rawNode, Eligibility eligibility
			, int rankAdjustment)
	{
		this.node       = rawNode;
		this.eligibility = eligibility;
		setAdjustment(rankAdjustment);
	}

	/**
	 * Compares candidates by total rank ({@code eligibility.rank + adjustment}).
	 *
	 * @param other other candidate to compare
	 * @return negative if this rank is lower, positive if higher
	 */
	@Override
	public int compareTo(RankedCandidate other)
	{
		return Integer.valueOf(getRank())
				.compareTo(other.getRank());
	}

	/**
	 * @return the rank adjustment applied to this node
	 */
	public int getAdjustment()
	{
		return adjustment;
	}

	/**
	 * @return the eligibility of this node
	 */
	public Eligibility getEligibility()
	{
		return eligibility;
	}

	/**
	 * @return the raw {@link ContentNode}
	 */
	public ContentNode getNode()
	{
		return node;
	}

	/**
	 * Returns the combined rank used for sorting.
	 *
	 * @return {@code eligibility.rank + adjustment}
	 */
	public int getRank()
	{
		return eligibility.getRank() + adjustment;
	}

	/**
	 * Sets the rank adjustment.
	 * Values whose magnitude reaches 199999999 are clamped to that bound, keeping their sign.
	 *
	 * @param adjustment new adjustment value
	 */
	public void setAdjustment(int adjustment)
	{
		if (Math.abs(adjustment) < 199999999)
		{
			this.adjustment = adjustment;
			if (!debugMode)
			{
				return;
			}
		}
		this.adjustment = adjustment > 0 ? 199999999 : -199999999;
	}

	/**
	 * Updates the eligibility.
	 *
	 * @param eligibility new eligibility value
	 */
	public void setEligibility(Eligibility eligibility)
	{
		this.eligibility = eligibility;
	}

	/**
	 * @return string containing adjustment, eligibility and node
	 */
	@Override
	public String toString()
	{
		StringBuilder buff = new StringBuilder(strings[2]);
		buff.append(strings[1]).append(adjustment);
		buff.append(strings[3]).append(eligibility);
		buff.append(strings[0]).append(node);
		buff.append('}');
		String out = buff.toString();
		if (debugMode)
		{
			Event.counter++;
		}
		return out;
	}

	//Strings
	private static final String[] strings = decode("", "", "", "");

	/**
	 * Reverses the per-character XOR applied to the message strings.
	 */
	private static String[] decode(String... encoded)
	{
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				int key;
				switch (i % 5)
				{
					case 0:
					{
						key = 111;
						break;
					}
					case 1:
					{
						key = 84;
						break;
					}
					case 2:
					{
						key = 72;
						break;
					}
					case 3:
					{
						key = 91;
						break;
					}
					default:
					{
						key = 92;
						break;
					}
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			decoded[n] = new String(chars).intern();
		}
		return decoded;
	}
}
