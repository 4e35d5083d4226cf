/*
 * Forwards a click on the next image button to the owning panel's moveNext, which moves to the
 * next page and refreshes the controls.
 */
package vue.exam.driver.ui.dialog.scannedresponse;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NextImageListener implements ActionListener {
    final ImageViewerControlPanel owner;

    NextImageListener(ImageViewerControlPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.moveNext();
    }
}
