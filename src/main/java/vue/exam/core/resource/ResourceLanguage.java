package vue.exam.core.resource;

/**
 * The language of a layer of resources, by its identifier (as {@link LanguageCode#getID()}).
 */
public final class ResourceLanguage
{
	private final String id;

	private ResourceLanguage(String id)
	{
		this.id = id;
	}

	/**
	 * @throws IllegalArgumentException if the identifier is null or empty
	 */
	public static ResourceLanguage fromID(String id)
	{
		if (id == null || id.isEmpty())
		{
			throw new IllegalArgumentException("The language identifier is empty");
		}
		return new ResourceLanguage(id);
	}

	public String getID()
	{
		return id;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof ResourceLanguage && id.equals(((ResourceLanguage) o).id);
	}

	@Override
	public int hashCode()
	{
		return id.hashCode();
	}

	@Override
	public String toString()
	{
		return id;
	}
}
