/*
 * When run, puts the given model into the token table, then revalidates so the layout follows the
 * new contents and repaints so the new data is shown.
 */
package vue.exam.core.ui.swing.components;

import javax.swing.table.TableModel;

class TokenTableRefreshTask implements Runnable {
	final TableModel dataModel;
	final AccommodationsPanel panel;

	TokenTableRefreshTask(AccommodationsPanel accommodationsPanel, TableModel dm) {
		this.panel = accommodationsPanel;
		this.dataModel = dm;
	}

	@Override
	public void run() {
		panel.tokenTable.setModel(dataModel);
		panel.tokenTable.revalidate();
		panel.tokenTable.repaint();
	}
}
