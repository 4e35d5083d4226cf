package vue.exam.driver.ui.controllers;

import java.util.Locale;

import javax.swing.SwingConstants;

/**
 * The horizontal alignment of a text field's text.
 */
public enum TextAlignment
{
	LEFT(SwingConstants.LEFT),
	CENTER(SwingConstants.CENTER),
	RIGHT(SwingConstants.RIGHT),
	LEADING(SwingConstants.LEADING),
	TRAILING(SwingConstants.TRAILING);

	private final int alignmentValue;

	TextAlignment(final int alignmentValue)
	{
		this.alignmentValue = alignmentValue;
	}

	/**
	 * @return the {@link SwingConstants} value
	 */
	public int getAlignmentValue()
	{
		return this.alignmentValue;
	}

	/**
	 * @param name the name of an alignment, ignoring case; <code>null</code> or empty for {@link #LEADING}
	 * @return the alignment
	 * @throws IllegalArgumentException for an unknown name
	 */
	public static TextAlignment fromString(final String name)
	{
		if (name == null || name.trim().length() == 0)
		{
			return LEADING;
		}
		try
		{
			return valueOf(name.trim().toUpperCase(Locale.US));
		}
		catch (IllegalArgumentException e)
		{
			throw new IllegalArgumentException("Unknown text alignment: " + name);
		}
	}
}
