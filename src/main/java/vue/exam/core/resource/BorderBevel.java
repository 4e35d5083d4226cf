/*
 * Draws a raised bevel line in four colours. Its thickness, scaled by the inherited zoom, sets how
 * many bevels are nested, and copies keep zoom, background and painting through copySettings.
 */
package vue.exam.core.resource;

import java.awt.Color;

import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;

/**
 * A raised bevel of four colours; a thickness above one repeats the bevel inwards. Swing draws bevels solid
 * only, so the line style is kept but not drawn.
 */
public final class BorderBevel extends BorderLine
{
	private final int thickness;
	private final Border.LineStyle lineStyle;
	private final Color highlightOuter;
	private final Color highlightInner;
	private final Color shadowOuter;
	private final Color shadowInner;

	public BorderBevel(int thickness, Border.LineStyle lineStyle, Color highlightOuter, Color highlightInner,
		Color shadowOuter, Color shadowInner)
	{
		this.thickness = thickness;
		// A null style is stored as SOLID, so getLineStyle never returns null.
		this.lineStyle = lineStyle == null ? Border.LineStyle.SOLID : lineStyle;
		this.highlightOuter = highlightOuter;
		this.highlightInner = highlightInner;
		this.shadowOuter = shadowOuter;
		this.shadowInner = shadowInner;
	}

	public Border.LineStyle getLineStyle()
	{
		return lineStyle;
	}

	public Color getHighlightOuter()
	{
		return highlightOuter;
	}

	public Color getHighlightInner()
	{
		return highlightInner;
	}

	public Color getShadowOuter()
	{
		return shadowOuter;
	}

	public Color getShadowInner()
	{
		return shadowInner;
	}

	@Override
	public BorderLine makeCopy()
	{
		return copySettings(new BorderBevel(thickness, lineStyle, highlightOuter, highlightInner, shadowOuter,
			shadowInner));
	}

	@Override
	protected javax.swing.border.Border makePaintedBorder()
	{
		javax.swing.border.Border border = bevel();
		// The zoomed thickness is the number of nested bevels, each new one wrapped inside the
		// last: thickness 2 at zoom 1.5 gives round(3.0) = 3 bevels. A thickness of 0 zooms to 0,
		// so the loop does not run and one bevel is still drawn.
		for (int i = 1; i < zoom(thickness); i++)
		{
			border = new CompoundBorder(border, bevel());
		}
		return border;
	}

	private javax.swing.border.Border bevel()
	{
		return new BevelBorder(BevelBorder.RAISED, highlightOuter, highlightInner, shadowOuter, shadowInner);
	}
}
