package vue.exam.driver.control.providers.eligibility;

import com.vue.util.Validator;

/**
 * One line of a content mask: a content node (by name or revision GUID) excluded from selection.
 *
 * @see ContentMaskSerializer
 */
public final class ContentMaskEntry
{
	private final String name;
	private final Exclusion exclusion;
	private final String identity;
	private final String source;
	private final Integer version;

	/**
	 * @param name the content name or the revision GUID of the node
	 * @param exclusion why the node is excluded
	 * @param identity the item identity (its content name), <code>null</code> to use the name
	 * @param source the source (object bank) of the node, or <code>null</code>
	 * @param version the version of the source, or <code>null</code>
	 */
	public ContentMaskEntry(String name, Exclusion exclusion, String identity, String source, Integer version)
	{
		Validator.notEmpty("name", name);
		Validator.notNull("exclusion", exclusion);
		this.name = name;
		this.exclusion = exclusion;
		this.identity = identity == null || identity.length() == 0 ? name : identity;
		this.source = source == null || source.length() == 0 ? null : source;
		this.version = version;
	}

	/**
	 * @return the content name or the revision GUID of the node
	 */
	public String getName()
	{
		return name;
	}

	public Exclusion getExclusion()
	{
		return exclusion;
	}

	/**
	 * @return the identity of the item (its content name)
	 */
	public String getIdentity()
	{
		return identity;
	}

	/**
	 * @return the source of the node, or <code>null</code>
	 */
	public String getSource()
	{
		return source;
	}

	/**
	 * @return the version of the source, or <code>null</code>
	 */
	public Integer getVersion()
	{
		return version;
	}

	@Override
	public String toString()
	{
		return exclusion + " " + name + (identity.equals(name) ? "" : " (" + identity + ')');
	}
}
