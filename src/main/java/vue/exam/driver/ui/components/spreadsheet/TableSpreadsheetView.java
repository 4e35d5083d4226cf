package vue.exam.driver.ui.components.spreadsheet;

import au.com.bytecode.opencsv.CSVReader;
import au.com.bytecode.opencsv.CSVWriter;

import com.vue.exam.core.util.CellIdent;
import com.vue.util.Validator;

import java.awt.Font;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * A spreadsheet shown as a table of text cells, columns named A, B, C... and rows numbered from 1,
 * so that the cell in column B, row 3 is "B3". Workbooks are read and written as comma separated
 * values (for every {@link SpreadsheetResourceType}; binary Excel workbooks cannot be read). The
 * cells named by {@link #setLabels(Set)} are the response cells: their changes are reported to the
 * {@link CellValueListener}.
 */
public class TableSpreadsheetView implements SpreadsheetView {

	/** Row height at zoom 1. */
	private static final int ROW_HEIGHT = 18;

	private final DefaultTableModel model = new DefaultTableModel() {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean isCellEditable(final int row, final int column) {
			return editable;
		}
	};
	private final JTable table = new JTable(model);
	private final Set<String> labels = new HashSet<String>();
	private CellValueListener cellValueListener;
	private SpreadsheetResourceType resourceType = SpreadsheetResourceType.CSV;
	private boolean editable = true;
	private boolean loading;
	private Font baseFont;

	public TableSpreadsheetView() {
		table.setCellSelectionEnabled(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		model.addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(final TableModelEvent event) {
				if (!loading && event.getType() == TableModelEvent.UPDATE && event.getColumn() >= 0) {
					reportChanges(event.getFirstRow(), Math.min(event.getLastRow(), model.getRowCount() - 1),
							event.getColumn());
				}
			}
		});
	}

	/**
	 * @param column a column index from 0
	 * @return the name of the column: A..Z, AA..
	 */
	static String columnName(final int column) {
		final StringBuilder name = new StringBuilder();
		for (int c = column + 1; c > 0; c = (c - 1) / 26) {
			name.insert(0, (char) ('A' + (c - 1) % 26));
		}
		return name.toString();
	}

	/**
	 * @param row a row index from 0
	 * @param column a column index from 0
	 * @return the ident of the cell, e.g. "B3"
	 */
	static String cellIdent(final int row, final int column) {
		return columnName(column) + (row + 1);
	}

	/**
	 * @param ident a cell ident, e.g. "B3"
	 * @return the row and column index of the cell, or <code>null</code> if it is no cell ident
	 */
	static int[] parseIdent(final String ident) {
		int i = 0;
		int column = 0;
		final String upper = ident.trim().toUpperCase();
		while (i < upper.length() && upper.charAt(i) >= 'A' && upper.charAt(i) <= 'Z') {
			column = column * 26 + (upper.charAt(i) - 'A' + 1);
			i++;
		}
		if (i == 0 || i == upper.length()) {
			return null;
		}
		try {
			final int row = Integer.parseInt(upper.substring(i));
			return row < 1 ? null : new int[] { row - 1, column - 1 };
		} catch (final NumberFormatException e) {
			return null;
		}
	}

	private void reportChanges(final int firstRow, final int lastRow, final int column) {
		if (cellValueListener == null) {
			return;
		}
		final Map<CellIdent, String> changed = new LinkedHashMap<CellIdent, String>();
		for (int row = firstRow; row <= lastRow; row++) {
			final String ident = cellIdent(row, column);
			if (labels.contains(ident)) {
				final Object value = model.getValueAt(row, column);
				changed.put(new CellIdent(ident), value == null ? "" : value.toString());
			}
		}
		if (!changed.isEmpty()) {
			cellValueListener.setCellValues(changed);
		}
	}

	@Override
	public void reset() {
		loading = true;
		try {
			model.setRowCount(0);
			model.setColumnCount(0);
		} finally {
			loading = false;
		}
		labels.clear();
	}

	/**
	 * Loads a workbook. The grid has at least the given number of rows and columns (the
	 * components pass the maximum rows and columns of the content).
	 *
	 * @param inputStream the workbook, comma separated values
	 * @param rows the least number of rows shown
	 * @param columns the least number of columns shown
	 * @throws IllegalArgumentException if the workbook cannot be read
	 */
	@Override
	public void loadStream(final InputStream inputStream, final int rows, final int columns) {
		Validator.notNull("inputStream", inputStream);
		final List<String[]> lines = read(inputStream);
		int width = Math.max(columns, 0);
		for (final String[] line : lines) {
			width = Math.max(width, line.length);
		}
		final int height = Math.max(rows, lines.size());
		loading = true;
		try {
			final String[] names = new String[width];
			for (int c = 0; c < width; c++) {
				names[c] = columnName(c);
			}
			model.setColumnIdentifiers(names);
			model.setRowCount(height);
			for (int r = 0; r < lines.size(); r++) {
				final String[] line = lines.get(r);
				for (int c = 0; c < line.length; c++) {
					model.setValueAt(line[c], r, c);
				}
			}
		} finally {
			loading = false;
		}
	}

	private List<String[]> read(final InputStream inputStream) {
		try {
			final BufferedInputStream in = new BufferedInputStream(inputStream);
			in.mark(4);
			final int first = in.read();
			final int second = in.read();
			in.reset();
			if ((first == 0xD0 && second == 0xCF) || (first == 'P' && second == 'K')) {
				throw new IllegalArgumentException("The " + resourceType
						+ " workbook is binary; only comma separated values can be read");
			}
			final CSVReader reader = new CSVReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			try {
				final List<String[]> lines = new ArrayList<String[]>();
				for (String[] line = reader.readNext(); line != null; line = reader.readNext()) {
					lines.add(line);
				}
				return lines;
			} finally {
				reader.close();
			}
		} catch (final IOException e) {
			throw new IllegalArgumentException("Cannot read the workbook", e);
		}
	}

	@Override
	public void setLabels(final Set<String> labels) {
		this.labels.clear();
		for (final String label : labels) {
			this.labels.add(label.trim().toUpperCase());
		}
	}

	@Override
	public JComponent getView() {
		return table;
	}

	/**
	 * Sets the values of cells.
	 *
	 * @param inputSettings values keyed by cell ident; other keys are ignored
	 */
	@Override
	public void setProperties(final Map<String, String> inputSettings) {
		loading = true;
		try {
			for (final Map.Entry<String, String> setting : inputSettings.entrySet()) {
				final int[] cell = parseIdent(setting.getKey());
				if (cell == null) {
					continue;
				}
				if (cell[0] >= model.getRowCount()) {
					model.setRowCount(cell[0] + 1);
				}
				while (cell[1] >= model.getColumnCount()) {
					model.addColumn(columnName(model.getColumnCount()));
				}
				model.setValueAt(setting.getValue(), cell[0], cell[1]);
			}
		} finally {
			loading = false;
		}
	}

	@Override
	public void setCellValueListener(final CellValueListener cellValueListener) {
		this.cellValueListener = cellValueListener;
	}

	@Override
	public void refresh() {
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
		table.repaint();
	}

	/**
	 * @return the cells as comma separated values, UTF-8
	 */
	@Override
	public byte[] getData() {
		refresh();
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final CSVWriter writer = new CSVWriter(new OutputStreamWriter(bytes, StandardCharsets.UTF_8));
		try {
			for (int r = 0; r < model.getRowCount(); r++) {
				final String[] line = new String[model.getColumnCount()];
				for (int c = 0; c < line.length; c++) {
					final Object value = model.getValueAt(r, c);
					line[c] = value == null ? "" : value.toString();
				}
				writer.writeNext(line);
			}
			writer.close();
		} catch (final IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	@Override
	public void setZoom(final float zoom) {
		if (zoom <= 0) {
			throw new IllegalArgumentException("zoom " + zoom);
		}
		if (baseFont == null) {
			baseFont = table.getFont();
		}
		table.setFont(baseFont.deriveFont(baseFont.getSize2D() * zoom));
		table.getTableHeader().setFont(table.getFont());
		table.setRowHeight(Math.max(1, Math.round(ROW_HEIGHT * zoom)));
	}

	@Override
	public void setResourceType(final SpreadsheetResourceType resourceType) {
		Validator.notNull("resourceType", resourceType);
		this.resourceType = resourceType;
	}

	@Override
	public void setEditable(final boolean editable) {
		this.editable = editable;
		if (!editable && table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
	}

	@Override
	public void setTitle(final String title) {
		table.setToolTipText(title);
	}
}
