/*
 * Runnable, queued through invokeLater, that hides the loading dialog and then disposes it to
 * release its native resources.
 */
package vue.exam.testdrive.actions;

import java.awt.Window;

class HideLoadingTask implements Runnable {

	final ExamStartAction action;
	final Window dialog;

	HideLoadingTask(ExamStartAction action, Window dialog) {
		this.action = action;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.setVisible(false);
		dialog.dispose();
	}

}
