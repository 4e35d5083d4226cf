/* Stand-in for the vendor's com.vue.exam.module.core.ui.components.sortabletable.SortableTableModel: the table model of a sortable table: a header row and data rows of text cells. */
package com.vue.exam.module.core.ui.components.sortabletable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/** A header row and data rows of text cells; the header row names the columns. */
public class SortableTableModel extends AbstractTableModel {

    /** One cell. */
    public static class TableColumnData {

        private final String content;

        public TableColumnData(String content) {
            this.content = content == null ? "" : content;
        }

        public String getContent() {
            return content;
        }

        @Override
        public String toString() {
            return content;
        }
    }

    /** One row of cells. */
    public static class TableRowData {

        private final List<TableColumnData> columnData;

        public TableRowData(List<TableColumnData> columnData) {
            this.columnData = new ArrayList<>(columnData);
        }

        public List<TableColumnData> getColumnData() {
            return Collections.unmodifiableList(columnData);
        }
    }

    private final List<TableRowData> headerRowData;
    private final List<TableRowData> rowData;
    private final int columnCount;

    /** A model of the header rows (the first names the columns; may be empty) and the data rows. */
    public SortableTableModel(List<TableRowData> headerRowData, List<TableRowData> rowData) {
        this.headerRowData = new ArrayList<>(headerRowData);
        this.rowData = new ArrayList<>(rowData);
        int columns = 0;
        for (TableRowData row : this.headerRowData) {
            columns = Math.max(columns, row.getColumnData().size());
        }
        for (TableRowData row : this.rowData) {
            columns = Math.max(columns, row.getColumnData().size());
        }
        this.columnCount = columns;
    }

    public List<TableRowData> getHeaderRowData() {
        return Collections.unmodifiableList(headerRowData);
    }

    public List<TableRowData> getRowData() {
        return Collections.unmodifiableList(rowData);
    }

    @Override
    public int getRowCount() {
        return rowData.size();
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public String getColumnName(int column) {
        if (!headerRowData.isEmpty()) {
            List<TableColumnData> header = headerRowData.get(0).getColumnData();
            if (column < header.size()) {
                return header.get(column).getContent();
            }
        }
        return super.getColumnName(column);
    }

    @Override
    public Object getValueAt(int row, int column) {
        List<TableColumnData> cells = rowData.get(row).getColumnData();
        return column < cells.size() ? cells.get(column).getContent() : "";
    }
}
