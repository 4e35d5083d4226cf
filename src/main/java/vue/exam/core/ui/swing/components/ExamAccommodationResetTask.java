/*
 * When run, resets the exam accommodation controls by unchecking the box and disabling the name
 * field, while leaving the field's current choice as it is.
 */
package vue.exam.core.ui.swing.components;

class ExamAccommodationResetTask implements Runnable {

	ExamAccommodationResetTask(AccommodationsPanel accommodationsPanel) {
		panel = accommodationsPanel;
	}

	@Override
	public void run() {
		panel.enableExamAccommodation.setSelected(false);
		panel.accommodationNameField.setEnabled(false);
	}

	final AccommodationsPanel panel;
}
