package vue.exam.driver.ui.components.videoreview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviousFrameListener implements ActionListener {

    final VideoResponseReviewDialog dialog;


    /**
     * Creates new instance installed to given dialog.
     * @param dialog dialog to attach
     */
    PreviousFrameListener(VideoResponseReviewDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void actionPerformed(ActionEvent event) {
        dialog.navigatePrevious();
    }

}
