package vue.exam.core.resource;

import com.vue.core.ui.screen.ScreenDimension;

import java.awt.Dimension;

/**
 * A width and height as written in the resources: a number of pixels, or a number followed by
 * {@code %} for a share of the screen.
 */
public final class DimensionResource
{
	private final String width;
	private final String height;

	public DimensionResource(String width, String height)
	{
		this.width = width;
		this.height = height;
	}

	public String getWidth()
	{
		return width;
	}

	public String getHeight()
	{
		return height;
	}

	/**
	 * @param screen the screen that percentages refer to
	 * @return the size in pixels
	 * @throws NumberFormatException if a value is not a number
	 */
	public Dimension getDimension(ScreenDimension screen)
	{
		return new Dimension(toPixels(width, screen.getWidth()), toPixels(height, screen.getHeight()));
	}

	private static int toPixels(String value, double screenSize)
	{
		String v = value.trim();
		if (v.endsWith("%"))
		{
			return (int) Math.round(screenSize * Double.parseDouble(v.substring(0, v.length() - 1).trim()) / 100.0);
		}
		return (int) Math.round(Double.parseDouble(v));
	}
}
