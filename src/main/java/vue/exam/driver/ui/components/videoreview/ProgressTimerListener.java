package vue.exam.driver.ui.components.videoreview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProgressTimerListener implements ActionListener {

    final VideoResponseReviewDialog dialog;


    /**
     * Creates new instance installed to given dialog.
     *
     * @param dialog dialog to attach
     */
    ProgressTimerListener(VideoResponseReviewDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void actionPerformed(ActionEvent event) {
        if (dialog.isReleaseCalled.get()) {
            return;
        }

        // update progress bar and frame details
        dialog.updateProgressDetails();
    }

}
