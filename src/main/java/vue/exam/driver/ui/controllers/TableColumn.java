package vue.exam.driver.ui.controllers;

/**
 * A column of a data table: its header, the input it is the target of, whether it is shown and its width weight.
 */
final class TableColumn
{
	private final String header;

	private final String target;

	private final boolean visible;

	private final Integer weight;

	/**
	 * @param header the header; must not be <code>null</code>
	 * @param target the identifier of the input that filters by this column, or <code>null</code>
	 * @param visible whether the column is shown (<code>null</code>: not shown)
	 * @param weight the width weight, or <code>null</code>
	 */
	TableColumn(final String header, final String target, final Boolean visible, final Integer weight)
	{
		if (header == null)
		{
			throw new IllegalArgumentException("header must not be null");
		}
		this.header = header;
		this.target = target;
		this.visible = visible != null && visible.booleanValue();
		this.weight = weight;
	}

	String getHeader()
	{
		return this.header;
	}

	String getTarget()
	{
		return this.target;
	}

	boolean isVisible()
	{
		return this.visible;
	}

	Integer getWeight()
	{
		return this.weight;
	}
}
