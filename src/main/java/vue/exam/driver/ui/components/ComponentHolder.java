/*
 * Groups a header label, a RolloverTable and the row sorter used with it into one bundle; all
 * three references are final and are set only by the constructor.
 */
package vue.exam.driver.ui.components;

import javax.swing.JLabel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import vue.exam.core.ui.swing.components.RolloverTable;

/**
 * Container for ui components
 */
class ComponentHolder {
	final JLabel header;
	final RolloverTable table;
	final TableRowSorter<TableModel> tableRowSorter;

	ComponentHolder(JLabel header, RolloverTable table, TableRowSorter<TableModel> tableRowSorter) {
		this.header = header;
		this.table = table;
		this.tableRowSorter = tableRowSorter;
	}
}
