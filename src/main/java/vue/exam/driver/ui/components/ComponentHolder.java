package vue.exam.driver.ui.components;

import javax.swing.JLabel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import vue.exam.core.ui.swing.components.RolloverTable;

/**
 * Container for ui components
 */
class ComponentHolder {
	private final JLabel label;
	private final RolloverTable table;
	private final TableRowSorter<TableModel> sorter;

	private ComponentHolder(JLabel label, RolloverTable table, TableRowSorter<TableModel> sorter) {
		this.label = label;
		this.table = table;
		this.sorter = sorter;
	}
}
