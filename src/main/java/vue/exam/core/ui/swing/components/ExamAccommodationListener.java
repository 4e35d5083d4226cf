/*
 * Keeps the accommodation name field usable only while the exam accommodation box is checked, and
 * when the box is unchecked sets the field to index -1 so no entry stays chosen.
 */
package vue.exam.core.ui.swing.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExamAccommodationListener implements ActionListener {

	ExamAccommodationListener(AccommodationsPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.accommodationNameField.setEnabled(panel.enableExamAccommodation.isSelected());
		if (!panel.enableExamAccommodation.isSelected()) {
			panel.accommodationNameField.setSelectedIndex(-1);
		}
	}

	final AccommodationsPanel panel;
}
