package vue.exam.driver.ui.inputs;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * Input describing a set of points.
 */
public final class PointSetInput implements InputDescriptor
{
	private static final long serialVersionUID = 1L;

	private static final String[] messages;
	static
	{
		final String[] parts = new String[3];
		final String[] scrambledStrings = { "", "", "" };

		// loop handling un-scrambling of strings with a repeating five-value XOR key
		for (int partNum = 0; partNum < parts.length; ++partNum)
		{
			final char[] carray = scrambledStrings[partNum].toCharArray();

			for (int i = 0; i < carray.length; ++i)
			{
				final int key;
				switch (i % 5)
				{
					case 0:
						key = 47;
						break;
					case 1:
						key = 50;
						break;
					case 2:
						key = 61;
						break;
					case 3:
						key = 105;
						break;
					default:
						key = 36;
						break;
				}
				carray[i] ^= key;
			}

			parts[partNum] = new String(carray).intern();
		}

		messages = parts;
	}

	// Member variables ------------------------------------------------------

	private List<Point> points;

	// Constructors ----------------------------------------------------------

	/**
	 * Constructor, creates an empty set.
	 */
	public PointSetInput()
	{
		points = new ArrayList<Point>();
	}

	/**
	 * Constructor, creates a set based on the given point value
	 * @param point initial point value, cannot be null
	 * @throws IllegalArgumentException
	 */
	public PointSetInput(Point point)
	{
		points = new ArrayList<Point>();

		addPoint(point);
	}

	/**
	 * Constructor, creates a set based on the given list of points
	 * @param pointList list of Point objects, cannot be null or contain null elements
	 * @throws IllegalArgumentException
	 */
	public PointSetInput(List<Point> pointList)
	{
		points = new ArrayList<Point>();

		for (Point p : pointList)
		{
			if (p == null)
			{
				throw new IllegalArgumentException(messages[0]);
			}
		}

		this.points = pointList;
	}

	/**
	 * Constructor, creates a set based on the given array of points
	 * @param pointArray array of Point objects, cannot be null or contain null elements
	 * @throws IllegalArgumentException
	 */
	public PointSetInput(Point[] pointArray)
	{
		points = new ArrayList<Point>();

		addPoints(pointArray);
	}

	// Public methods --------------------------------------------------------

	/**
	 * Adds a point to this set.
	 * @param point point to add, cannot be null
	 * @throws IllegalArgumentException
	 */
	public void addPoint(Point point)
	{
		// Check given parameter
		if (point == null)
		{
			throw new IllegalArgumentException(messages[1]);
		}
		points.add(point);
	}

	/**
	 * Adds an array of points to this set.
	 * @param pointArray points to add, cannot be null or contain null elements
	 * @throws IllegalArgumentException
	 */
	public void addPoints(Point[] pointArray)
	{
		for (Point p: pointArray)
		{
			if (p == null)
			{
				throw new IllegalArgumentException(messages[0]);
			}

			points.add(p);
		}
	}

	/**
	 * Returns the number of points in the set.
	 * @return number of points in set
	 */
	public int getSize()
	{
		return points.size();
	}

	/**
	 * Returns a reference to the list of points contained in this set.
	 * @return reference to points list
	 */
	public List<Point> getValue()
	{
		return points;
	}

	/**
	 * Returns a string representation of this set.
	 * @return string representation of this set
	 */
	@Override
    public String toString()
	{
		StringBuffer sb = new StringBuffer();

		if (null != points)
		{
			for (int i = 0; i < points.size(); ++i)
			{
				if (i > 0)
				{
					sb.append(messages[2]);
				}

				sb.append("" + points.get(i).x + "" + points.get(i).y + "");
			}
		}

		return sb.toString();
	}

	/*
	 * @see vue.exam.driver.ui.inputs.InputDescriptor#getInputAsString()
	 */
	@Override
    public String getInputAsString()
	{
		return toString();
	}

}
