/*
 * On a single click, reads the cell at the rollover table's current cursor row and column, casts
 * it to WindowDescriptor and shows that window; a click count of two or more does nothing.
 */
package vue.exam.driver.ui.components;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import vue.exam.core.ui.swing.components.RolloverTable;
import vue.exam.driver.ui.controller.windows.WindowDescriptor;

class WindowDescriptorClickListener extends MouseAdapter {

	WindowDescriptorClickListener() {

	}

	@Override
	public void mouseClicked(final MouseEvent clickEvent) {

		if (1 == clickEvent.getClickCount()) {
			final RolloverTable rolloverTable = (RolloverTable) clickEvent.getComponent();

			final WindowDescriptor windowDescriptor = (WindowDescriptor) rolloverTable.getValueAt(rolloverTable.getCurrentCursorRow(),
					rolloverTable.getCurrentCursorColumn());

			windowDescriptor.show();
		}
	}
}
