package vue.exam.core.resource.model;

/**
 * The bytes of a binary resource (an image) with a description of it.
 */
public final class ResourceData
{
	private final byte[] bytes;
	private final String description;

	public ResourceData(byte[] bytes, String description)
	{
		if (bytes == null)
		{
			throw new IllegalArgumentException("The resource data is null");
		}
		this.bytes = bytes;
		this.description = description;
	}

	public byte[] getBytes()
	{
		return bytes;
	}

	public String getDescription()
	{
		return description;
	}
}
