package vue.exam.core.resource.model;

/**
 * A width and height; a scalable dimension is given in percent of the screen.
 */
public final class DimensionResource
{
	/** A width and height in whole units. */
	public static final class Dimension
	{
		private final int width;
		private final int height;

		public Dimension(int width, int height)
		{
			this.width = width;
			this.height = height;
		}

		public int getWidth()
		{
			return width;
		}

		public int getHeight()
		{
			return height;
		}
	}

	private final Dimension dimension;
	private final boolean scalable;

	public DimensionResource(int width, int height, boolean scalable)
	{
		this.dimension = new Dimension(width, height);
		this.scalable = scalable;
	}

	public Dimension getDimension()
	{
		return dimension;
	}

	public boolean isScalable()
	{
		return scalable;
	}
}
