package vue.exam.core.resource;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

/**
 * One line of a {@link Border}, drawn at a zoom factor. A line that is not painted keeps its size and shows
 * the background colour (or nothing) in its place.
 */
public abstract class BorderLine implements ZoomableBorder
{
	private double zoomFactor = 1.0;
	private Color background;
	private boolean painted = true;

	/**
	 * @return a copy of this line with the same zoom factor, background and painting
	 */
	public abstract BorderLine makeCopy();

	/**
	 * @return the swing border drawing this line at the current zoom factor
	 */
	protected abstract javax.swing.border.Border makePaintedBorder();

	/**
	 * Applies a zoom factor to the widths of the line (replacing the factor applied before).
	 */
	@Override
	public void applyZoomFactor(double zoom)
	{
		if (zoom <= 0)
		{
			throw new IllegalArgumentException("The zoom factor must be positive: " + zoom);
		}
		this.zoomFactor = zoom;
	}

	@Override
	public javax.swing.border.Border getBorder()
	{
		if (painted)
		{
			return makePaintedBorder();
		}
		Insets insets = makePaintedBorder().getBorderInsets(null);
		return background == null ? new EmptyBorder(insets) : new MatteBorder(insets, background);
	}

	@Override
	public void setBackground(Color background)
	{
		this.background = background;
	}

	@Override
	public void setIsPainted(boolean painted)
	{
		this.painted = painted;
	}

	protected Color getBackground()
	{
		return background;
	}

	/**
	 * @return the width zoomed; a width that is not zero stays at least one
	 */
	protected int zoom(int width)
	{
		return width == 0 ? 0 : Math.max(1, (int) Math.round(width * zoomFactor));
	}

	/**
	 * Gives a copy the zoom factor, background and painting of this line.
	 */
	protected <T extends BorderLine> T copySettings(T copy)
	{
		copy.applyZoomFactor(zoomFactor);
		copy.setBackground(background);
		copy.setIsPainted(painted);
		return copy;
	}
}
