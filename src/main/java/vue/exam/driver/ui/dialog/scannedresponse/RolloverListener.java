package vue.exam.driver.ui.dialog.scannedresponse;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RolloverListener extends MouseAdapter {
    /*
     * Changes the text color of the buttons when the pointer is over the button
     */
    final ImageViewerControlPanel owner;

    RolloverListener(ImageViewerControlPanel owner) {
        this.owner = owner;
    }

    @Override
    public void mouseEntered(MouseEvent arg0) {
        arg0.getComponent()
                .setForeground(owner.mouseOverButtonTextColor);
    }

    @Override
    public void mouseExited(MouseEvent arg0) {
        arg0.getComponent().setForeground(owner.foregroundColor);
    }
}
