/*
 * Reapplies the image fit whenever the view options combo box fires, by calling the owning panel's
 * updateView with the current selection.
 */
package vue.exam.driver.ui.dialog.scannedresponse;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewOptionsListener implements ActionListener {
    final ImageViewerControlPanel owner;

    ViewOptionsListener(ImageViewerControlPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.updateView();
    }
}
