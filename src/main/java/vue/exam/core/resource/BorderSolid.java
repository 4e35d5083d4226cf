/*
 * Builds the Swing border for one line of a single colour: the thickness is zoomed, then drawn
 * dashed through BorderFactory or solid as a LineBorder, and copies keep the zoom, background and
 * painting.
 */
package vue.exam.core.resource;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.LineBorder;

/**
 * A line of one colour, solid or dashed.
 */
public final class BorderSolid extends BorderLine
{
	private final Color color;
	private final int thickness;
	private final Border.LineStyle lineStyle;

	public BorderSolid(Color color, int thickness, Border.LineStyle lineStyle)
	{
		if (color == null)
		{
			throw new IllegalArgumentException("The line colour is null");
		}
		this.color = color;
		this.thickness = thickness;
		// A null style falls back to SOLID, so makePaintedBorder never sees null.
		this.lineStyle = lineStyle == null ? Border.LineStyle.SOLID : lineStyle;
	}

	public Color getColor()
	{
		return color;
	}

	public int getThickness()
	{
		return thickness;
	}

	public Border.LineStyle getLineStyle()
	{
		return lineStyle;
	}

	@Override
	public BorderLine makeCopy()
	{
		return copySettings(new BorderSolid(color, thickness, lineStyle));
	}

	@Override
	protected javax.swing.border.Border makePaintedBorder()
	{
		// A non-zero thickness stays at least one pixel, e.g. thickness 1 at zoom 0.4 rounds to 0
		// but becomes 1.
		int width = zoom(thickness);
		if (Border.LineStyle.DASHED.equals(lineStyle))
		{
			return BorderFactory.createDashedBorder(color, width, 3, 2, false);
		}
		return new LineBorder(color, width);
	}
}
