/*
 * Holds one content node's place in the eligibility tree. The constructor fixes the node's
 * identity from the content node and its resolved target: key, name, item flag, source, select
 * limit, availability and, for items, the revision GUID. The registry that builds the tree later
 * sets the mutable tree state (children, index and eligibility). The registry reads `guid` and
 * `hasChildren` through package-private access.
 */
package vue.exam.driver.control.providers.eligibility;

import java.util.UUID;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

public final class EligibilityNode
{
	/**
	 * One zero-length array shared by every node as the "not yet populated" marker; `hasChildren`
	 * compares by identity, so only this exact instance counts as unpopulated.
	 */
	private static final EligibilityNode[] EMPTY = new EligibilityNode[0];
	private int index = 0;
	private EligibilityNode[] children = EMPTY;
	private Eligibility eligibility = Eligibility.STRICT;

	private final String name;

	private final boolean available;
	private final boolean item;
	private final ContentKey key;
	private final int maxSelectCount;
	private final String guid;
	private final String source;
	private final boolean limited;

	// obfuscated literals, decoded at class load
	private static final String[] STRINGS;

	static
	{
		STRINGS = new String[] { decode(""), decode(""), decode(""), decode("") };
	}

	/**
	 * Applies XOR to each char with one of five masks, cycling by `i % 5`, so applying it twice
	 * gives back the input; the result is interned.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0:
					mask = 8;
					break;
				case 1:
					mask = 4;
					break;
				case 2:
					mask = 69;
					break;
				case 3:
					mask = 113;
					break;
				default:
					mask = 105;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * `content` is the node as it sits in the tree, which may be a reference, and `fullContent` is
	 * its resolved target. Non-items are always available; items are available only when the
	 * registry reports the target as exposure controlled.
	 */
	public EligibilityNode(ContentNode content, ContentNode fullContent, EligibilityRegistry state)
	{
		this.eligibility = Eligibility.STRICT;
		this.key = content.getContentKey();
		this.name = content.getContentName();
		this.item = content.getContentType() == NodeType.ITEM;
		// For a reference, the source comes from the resolved target rather than from the
		// reference node itself.
		this.source = (NodeType.REFERENCE.equals(content.getType()) ? fullContent.getSource() : content.getSource());
		this.limited = (!this.item && null != content.getAttribute(AttributeKey.MAX_SELECT_COUNT));
		this.available = (!this.item || state.isExposureControlled(fullContent));
		UUID revisionGuid;
		if (this.item)
		{
			revisionGuid = state.getRevisionGuid(fullContent);
			// Upper-casing makes the GUID match the keys that `excludeNode` and `isExcluded` build
			// from the same UUID.
			this.guid = (revisionGuid == null ? null : revisionGuid.toString().toUpperCase());
		} else
		{
			this.guid = null;
		}
		// The limit is read only for limited non-items, and the attribute is cast to `Integer`.
		// Example: a section whose MAX_SELECT_COUNT is 3 gets `limited` true and 3, while an item
		// gets 0.
		if ((!this.item) && (this.limited))
			this.maxSelectCount = ((Integer)content.getAttribute(AttributeKey.MAX_SELECT_COUNT)).intValue();
		else
			this.maxSelectCount = 0;
	}

	public int getIndex()
	{
		return this.index;
	}

	public EligibilityNode[] getChildren()
	{
		return this.children;
	}

	public Eligibility getEligibility()
	{
		return this.eligibility;
	}

	public String getName()
	{
		return this.name;
	}

	public ContentKey getKey()
	{
		return this.key;
	}

	public int getMaxSelectCount()
	{
		return this.maxSelectCount;
	}

	String getGuid()
	{
		return this.guid == null ? null : this.guid;
	}

	public String getSource()
	{
		return this.source;
	}

	public boolean isLimited()
	{
		return this.limited;
	}

	public boolean isAvailable()
	{
		return this.available;
	}

	public boolean isItem()
	{
		return this.item;
	}

	// true once a children array has been assigned, even an empty one
	boolean hasChildren()
	{
		return this.children != EMPTY;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	public void setChildren(EligibilityNode[] children)
	{
		this.children = children;
	}

	public void setEligibility(Eligibility eligibility)
	{
		this.eligibility = eligibility;
	}

	@Override
	public String toString()
	{
		// The prefix depends on the item flag; then come name, eligibility and index, and the text
		// closes with a brace.
		StringBuilder builder = new StringBuilder(this.item ? STRINGS[1] : STRINGS[3]);
		builder.append(this.name).append(STRINGS[0]).append(this.eligibility).append(STRINGS[2]).append(this.index).append('}');

		return builder.toString();
	}
}
