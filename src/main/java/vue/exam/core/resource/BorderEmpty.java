/*
 * Reserves blank space of four widths around a component, scaled by the inherited zoom.
 */
package vue.exam.core.resource;

import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

/**
 * Empty space of given widths, filled with the background colour when one is set.
 */
public final class BorderEmpty extends BorderLine
{
	private final int top;
	private final int left;
	private final int bottom;
	private final int right;

	public BorderEmpty(int top, int left, int bottom, int right)
	{
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}

	@Override
	public BorderLine makeCopy()
	{
		return copySettings(new BorderEmpty(top, left, bottom, right));
	}

	@Override
	protected javax.swing.border.Border makePaintedBorder()
	{
		// A set background fills the space through MatteBorder; without one the space stays
		// transparent. Each side is zoomed on its own, so 3 at zoom 0.1 gives 1, not 0.
		return getBackground() == null ? new EmptyBorder(zoom(top), zoom(left), zoom(bottom), zoom(right))
			: new MatteBorder(zoom(top), zoom(left), zoom(bottom), zoom(right), getBackground());
	}
}
