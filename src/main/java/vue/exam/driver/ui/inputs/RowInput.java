/*
 * Holds header, weight and selection-table row arrays as one input descriptor. Its string form is
 * the rows' keys joined by '*'. Getters return the stored arrays themselves, so callers share and
 * can change them.
 */
package vue.exam.driver.ui.inputs;

import vue.exam.driver.ui.components.SelectionTableRow;

/**
 * Input holding selection table rows together with their headers and weights.
 */
public final class RowInput implements InputDescriptor
{
	public static final long serialVersionUID = 1l;
	
	private final String[] headers;
	private final Integer[] weights;
	private final SelectionTableRow[] rows;

	public RowInput()
	{
		this.headers = new String[]{};
		this.weights = new Integer[]{};
		this.rows = new SelectionTableRow[]{};
	}

	/**
	 * Headers and weights are kept as given, even null. A null rows array becomes an empty one, so
	 * toString can loop over it without a null check.
	 */
	public RowInput(final String[] headers, final Integer[] weights,
	                final SelectionTableRow[] rows)
	{
		this.headers = headers;
		this.weights = weights;

		if (rows == null)
		{
			this.rows = new SelectionTableRow[0];
		}
		else
		{
			this.rows = rows;
		}
	}

	public String[] getHeaders()
	{
		return this.headers;
	}

	public SelectionTableRow[] getRows()
	{
		return this.rows;
	}

	public Integer[] getWeights()
	{
		return weights;
	}

	/*
	 * @see java.lang.Object#toString()
	 * 
	 * Joins the keys of all rows, separated by '*'.
	 * 
	 */

	@Override
    public String toString()
	{
		StringBuffer sb = new StringBuffer();
		
		// Puts '*' between keys but not after the last one. Keys "a", "b", "c" give "a*b*c", and
		// no rows give "".
		for (int i = 0; i < rows.length; i = i + 1)
		{
			sb.append(rows[i].getKey());
			
			// output '*' as a delimiter
			if (i!=(rows.length-1))
				sb.append('*');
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
