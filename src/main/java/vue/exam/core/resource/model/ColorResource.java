package vue.exam.core.resource.model;

/**
 * A colour, written as in HTML: {@code #RRGGBB}.
 */
public final class ColorResource
{
	private final String htmlColor;

	public ColorResource(String htmlColor)
	{
		if (htmlColor == null)
		{
			throw new IllegalArgumentException("The colour is null");
		}
		this.htmlColor = htmlColor;
	}

	public String getHtmlColor()
	{
		return htmlColor;
	}
}
