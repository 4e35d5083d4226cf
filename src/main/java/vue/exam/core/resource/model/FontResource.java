package vue.exam.core.resource.model;

/**
 * A font: family, size in points, style and weight.
 */
public final class FontResource
{
	/** The style of a font. */
	public enum FontStyle
	{
		normal, italic
	}

	/** The weight of a font. */
	public enum FontWeight
	{
		normal, bold
	}

	private final String fontFamily;
	private final int fontSize;
	private final FontStyle fontStyle;
	private final FontWeight fontWeight;

	public FontResource(String fontFamily, int fontSize, FontStyle fontStyle, FontWeight fontWeight)
	{
		this.fontFamily = fontFamily;
		this.fontSize = fontSize;
		this.fontStyle = fontStyle == null ? FontStyle.normal : fontStyle;
		this.fontWeight = fontWeight == null ? FontWeight.normal : fontWeight;
	}

	public String getFontFamily()
	{
		return fontFamily;
	}

	public int getFontSize()
	{
		return fontSize;
	}

	public FontStyle getFontStyle()
	{
		return fontStyle;
	}

	public FontWeight getFontWeight()
	{
		return fontWeight;
	}
}
