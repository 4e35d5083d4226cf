/*
 * Runnable, queued through invokeLater before the external process starts, that gives the loading
 * dialog a wait cursor and then makes it visible. The cursor is set first so that it is already in
 * place when the dialog appears.
 */
package vue.exam.testdrive.actions;

import java.awt.Cursor;
import java.awt.Window;

class ShowLoadingTask implements Runnable {

    final ExamStartAction action;
    final Window dialog;

    ShowLoadingTask(ExamStartAction action, Window dialog) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        dialog.setVisible(true);
    }

}
