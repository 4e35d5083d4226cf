package vue.exam.core.resource.model;

/**
 * A border of up to two lines: the inner and the outer one (each may be null).
 */
public final class BorderResource
{
	private final BorderLineResource inner;
	private final BorderLineResource outer;

	public BorderResource(BorderLineResource inner, BorderLineResource outer)
	{
		this.inner = inner;
		this.outer = outer;
	}

	public BorderLineResource getInner()
	{
		return inner;
	}

	public BorderLineResource getOuter()
	{
		return outer;
	}
}
