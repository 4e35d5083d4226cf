/*
 * Forwards a click on the previous image button to the owning panel's movePrevious, which moves
 * back and refreshes the controls.
 */
package vue.exam.driver.ui.dialog.scannedresponse;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviousImageListener implements ActionListener {
    final ImageViewerControlPanel owner;

    PreviousImageListener(ImageViewerControlPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.movePrevious();
    }
}
