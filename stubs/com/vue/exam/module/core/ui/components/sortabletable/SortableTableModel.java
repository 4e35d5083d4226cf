/* Stand-in for SKELETON */
package com.vue.exam.module.core.ui.components.sortabletable;

public class SortableTableModel extends javax.swing.table.AbstractTableModel { public int getRowCount(){return 0;} public int getColumnCount(){return 0;} public Object getValueAt(int r,int c){return null;} public static class TableRowData {} public static class TableColumnData {} }
