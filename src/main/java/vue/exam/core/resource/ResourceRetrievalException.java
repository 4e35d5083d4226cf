package vue.exam.core.resource;

/**
 * Thrown when a resource exists but what it names cannot be made (such as a class named by a property).
 */
public class ResourceRetrievalException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ResourceRetrievalException(String message)
	{
		super(message);
	}

	public ResourceRetrievalException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
