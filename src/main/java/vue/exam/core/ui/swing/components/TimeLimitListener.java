/*
 * Enables the time limit adjustment only while its box is selected, and unchecking the box also
 * sets the adjustment back to 0 so no earlier value remains.
 */
package vue.exam.core.ui.swing.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TimeLimitListener implements ActionListener {

	TimeLimitListener(AccommodationsPanel accommodationsPanel) {
		panel = accommodationsPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.timeLimitAdjustment.setEnabled(panel.timeLimitAdjustmentApplied.isSelected());
		if (!panel.timeLimitAdjustmentApplied.isSelected()) {
			panel.timeLimitAdjustment.setValue(0);
		}
	}

	final AccommodationsPanel panel;
}
