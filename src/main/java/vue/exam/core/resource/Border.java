package vue.exam.core.resource;

/**
 * A border of up to two lines, the inner and the outer one (either may be null).
 */
public final class Border
{
	/** The stroke of a border line. */
	public enum LineStyle
	{
		SOLID, DASHED
	}

	private final BorderLine innerBorderLine;
	private final BorderLine outerBorderLine;

	public Border(BorderLine innerBorderLine, BorderLine outerBorderLine)
	{
		this.innerBorderLine = innerBorderLine;
		this.outerBorderLine = outerBorderLine;
	}

	public BorderLine getInnerBorderLine()
	{
		return innerBorderLine;
	}

	public BorderLine getOuterBorderLine()
	{
		return outerBorderLine;
	}
}
