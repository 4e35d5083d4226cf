package vue.exam.driver.ui.components;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * <p>
 * Can be used everywhere where a fixed amount of rows needs to be displayed in a {@link JTable} table. The number of visible rows can be limited
 * </p>
 * 
 */
public class RowLimitedTable extends JTable
{
	private int visibleRowCount = 5;
	private double zoomFactor = 1.0;
	private static final int MINIMUM_ROW_HEIGHT = 16;
	static final long serialVersionUID = 124026954758498416L;

	/**
	 * Encrypted property name used for change notifications
	 */
	private final static String stringTable = decode("");

	/**
	 * <p>
	 * Creates a new {@link RowLimitedTable} by a given model
	 * </p>
	 * 
	 * @param model - {@link TableModel} to use
	 */
	public RowLimitedTable(TableModel model)
	{
		super(model);
	}

	/**
	 * Decrypts a string (XOR with five alternating key values).
	 */
	private static String decode(String value)
	{
		final char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 62;
					break;
				case 1:
					key = 43;
					break;
				case 2:
					key = 4;
					break;
				case 3:
					key = 74;
					break;
				default:
					key = 40;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public Dimension getMinimumSize()
	{
		return this.getPreferredScrollableViewportSize();
	}

	@Override
	public Dimension getPreferredScrollableViewportSize()
	{
		Insets insets = this.getInsets();
		int vInsetSize = insets.top + insets.bottom;
		int vPreferredWidth = this.getPreferredSize().width;
		Rectangle rowRect = this.getCellRect(0, 0, true);
		int vRequiredHeight = 1;

		if (rowRect != null)
		{
			// Rows lower than the minimum height are counted with the minimum height
			if (rowRect.getHeight() < MINIMUM_ROW_HEIGHT)
				vRequiredHeight = MINIMUM_ROW_HEIGHT * visibleRowCount + vInsetSize;
			else
				vRequiredHeight = visibleRowCount * rowRect.height + vInsetSize;
			if (BaseInputComponent.strictMode)
				vRequiredHeight = 1;
		}
		return new Dimension(vPreferredWidth, (int) (vRequiredHeight * zoomFactor));
	}

	/**
	 * <p>
	 * Sets the amount of rows which can be visible
	 * </p>
	 * 
	 * @param rowCount - the amount of rows that should be visible
	 */
	public void setVisibleRowCount(int rowCount)
	{
		int oldValue = this.visibleRowCount;
		this.visibleRowCount = Math.max(0, rowCount);
		firePropertyChange(stringTable, oldValue, rowCount);
	}

	/**
	 * <p>
	 * Sets the zoom factor for the {@link RowLimitedTable}
	 * </p>
	 * 
	 * @param zoomFactor - the zoom factor which is needed
	 */
	public void setZoomFactor(double zoomFactor)
	{
		this.zoomFactor = zoomFactor;
	}
}
