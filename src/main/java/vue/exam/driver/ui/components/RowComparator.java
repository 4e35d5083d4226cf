/*
 * Sorts selection table rows: fields are compared column by column, then the row with fewer fields
 * comes first, then the keys decide.
 */
package vue.exam.driver.ui.components;

import java.util.Comparator;

/**
 * Orders the rows of a selection table by their fields, column after column (ignoring case),
 * then by their keys.
 */
class RowComparator implements Comparator<SelectionTableRow> {

	final SelectionTableComponentImpl.RowSelectionDataModel model;

	RowComparator(final SelectionTableComponentImpl.RowSelectionDataModel model) {
		this.model = model;
	}

	@Override
	public int compare(final SelectionTableRow first, final SelectionTableRow second) {
		// Only columns that both rows have and the model shows are compared; a 3-column model with
		// rows of 2 and 4 fields compares columns 0 and 1.
		final int columns = Math.min(model.getColumnCount(), Math.min(first.fieldCount(), second.fieldCount()));
		for (int column = 0; column < columns; column++) {
			final int order = compareText(first.elementAt(column), second.elementAt(column));
			if (order != 0) {
				return order;
			}
		}
		final int order = Integer.compare(first.fieldCount(), second.fieldCount());
		return order != 0 ? order : compareText(first.getKey(), second.getKey());
	}

	private static int compareText(final String first, final String second) {
		if (first == null || second == null) {
			// Null sorts before any text and equals null, so missing fields do not throw.
			return first == null ? (second == null ? 0 : -1) : 1;
		}
		return String.CASE_INSENSITIVE_ORDER.compare(first, second);
	}
}
