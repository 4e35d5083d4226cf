package vue.exam.core.resource.model;

/**
 * One line of a border: a single coloured line, a bevel of four colours or empty space of given widths.
 * A line that is not painted takes up its widths as empty space.
 */
public final class BorderLineResource
{
	/** How a line is drawn. */
	public enum BorderStyle
	{
		LINE, BEVEL, EMPTY
	}

	/** The stroke of a line. */
	public enum LineStyle
	{
		SOLID, DASHED
	}

	private final BorderStyle borderStyle;
	private final LineStyle lineStyle;
	private final boolean painted;
	private final int thickness;
	private final int topWidth;
	private final int leftWidth;
	private final int bottomWidth;
	private final int rightWidth;
	private final ColorResource color;
	private final ColorResource highlightOuterColor;
	private final ColorResource highlightInnerColor;
	private final ColorResource shadowOuterColor;
	private final ColorResource shadowInnerColor;

	private BorderLineResource(BorderStyle borderStyle, LineStyle lineStyle, boolean painted, int thickness,
		int top, int left, int bottom, int right, ColorResource color, ColorResource highlightOuter,
		ColorResource highlightInner, ColorResource shadowOuter, ColorResource shadowInner)
	{
		this.borderStyle = borderStyle;
		this.lineStyle = lineStyle == null ? LineStyle.SOLID : lineStyle;
		this.painted = painted;
		this.thickness = thickness;
		this.topWidth = top;
		this.leftWidth = left;
		this.bottomWidth = bottom;
		this.rightWidth = right;
		this.color = color;
		this.highlightOuterColor = highlightOuter;
		this.highlightInnerColor = highlightInner;
		this.shadowOuterColor = shadowOuter;
		this.shadowInnerColor = shadowInner;
	}

	/**
	 * @return empty space of the given widths
	 */
	public static BorderLineResource createEmptyBorderLine(int top, int left, int bottom, int right)
	{
		return new BorderLineResource(BorderStyle.EMPTY, LineStyle.SOLID, true, 0, top, left, bottom, right, null,
			null, null, null, null);
	}

	/**
	 * @return a line of one colour; unpainted, it is empty space of its thickness on every side
	 */
	public static BorderLineResource createSingleBorderLine(ColorResource color, LineStyle lineStyle, int thickness,
		boolean painted)
	{
		if (color == null)
		{
			throw new IllegalArgumentException("The line colour is null");
		}
		return new BorderLineResource(BorderStyle.LINE, lineStyle, painted, thickness, thickness, thickness,
			thickness, thickness, color, null, null, null, null);
	}

	/**
	 * @return a bevelled line of the four colours
	 */
	public static BorderLineResource createBeveledBorderLine(ColorResource highlightOuter, ColorResource highlightInner,
		ColorResource shadowOuter, ColorResource shadowInner, LineStyle lineStyle, int thickness)
	{
		if (highlightOuter == null || highlightInner == null || shadowOuter == null || shadowInner == null)
		{
			throw new IllegalArgumentException("A bevel colour is null");
		}
		return new BorderLineResource(BorderStyle.BEVEL, lineStyle, true, thickness, thickness, thickness, thickness,
			thickness, null, highlightOuter, highlightInner, shadowOuter, shadowInner);
	}

	public BorderStyle getBorderStyle()
	{
		return borderStyle;
	}

	public LineStyle getLineStyle()
	{
		return lineStyle;
	}

	public boolean isPainted()
	{
		return painted;
	}

	public int getThickness()
	{
		return thickness;
	}

	public int getTopWidth()
	{
		return topWidth;
	}

	public int getLeftWidth()
	{
		return leftWidth;
	}

	public int getBottomWidth()
	{
		return bottomWidth;
	}

	public int getRightWidth()
	{
		return rightWidth;
	}

	public ColorResource getColor()
	{
		return color;
	}

	public ColorResource getHighlightOuterColor()
	{
		return highlightOuterColor;
	}

	public ColorResource getHighlightInnerColor()
	{
		return highlightInnerColor;
	}

	public ColorResource getShadowOuterColor()
	{
		return shadowOuterColor;
	}

	public ColorResource getShadowInnerColor()
	{
		return shadowInnerColor;
	}
}
