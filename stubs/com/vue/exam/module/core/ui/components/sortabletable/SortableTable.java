/* Stand-in for the vendor's com.vue.exam.module.core.ui.components.sortabletable.SortableTable: a JTable over a SortableTableModel whose rows sort by a click on a column header. */
package com.vue.exam.module.core.ui.components.sortabletable;

import javax.swing.JTable;
import javax.swing.table.TableRowSorter;

/**
 * A table whose rows the candidate sorts by clicking a column header. Cell offsets count the cells of the data
 * rows row by row; a cell index also counts the header row first (so a data cell's index is its offset plus the
 * column count).
 */
public class SortableTable extends JTable {

    private final SortableTableModel tableModel;

    public SortableTable(SortableTableModel model) {
        super(model);
        this.tableModel = model;
        setRowSorter(new TableRowSorter<>(model));
        getTableHeader().setReorderingAllowed(false);
    }

    public SortableTableModel getTableModel() {
        return tableModel;
    }

    /** The cell index, in model row order, of the cell at the offset in view row order. */
    public int getModelOffsetPosition(int viewOffset) {
        int columns = tableModel.getColumnCount();
        if (columns == 0) {
            return viewOffset;
        }
        int row = convertRowIndexToModel(viewOffset / columns);
        return columns + row * columns + viewOffset % columns;
    }

    /** The cell index, in view row order, of the cell at the offset in model row order. */
    public int getViewOffsetPosition(int modelOffset) {
        int columns = tableModel.getColumnCount();
        if (columns == 0) {
            return modelOffset;
        }
        int row = convertRowIndexToView(modelOffset / columns);
        return columns + row * columns + modelOffset % columns;
    }
}
