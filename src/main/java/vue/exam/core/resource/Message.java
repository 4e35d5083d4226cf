package vue.exam.core.resource;

/**
 * A message shown to the candidate: a title and a text.
 */
public final class Message
{
	private final String title;
	private final String text;

	public Message(String title, String text)
	{
		this.title = title;
		this.text = text;
	}

	public String getTitle()
	{
		return title;
	}

	public String getText()
	{
		return text;
	}
}
