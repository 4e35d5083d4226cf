package vue.exam.core.resource;

/**
 * Thrown when a resource that must exist is found in no layer of the resources.
 */
public class ResourceNotFoundException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	private final String category;
	private final String name;

	/**
	 * @param kind what was looked for (such as "image")
	 * @param category the category of the resource
	 * @param name the name of the resource
	 */
	public ResourceNotFoundException(String kind, String category, String name)
	{
		super(kind + " not found: " + category + " / " + name);
		this.category = category;
		this.name = name;
	}

	public String getCategory()
	{
		return category;
	}

	public String getName()
	{
		return name;
	}
}
