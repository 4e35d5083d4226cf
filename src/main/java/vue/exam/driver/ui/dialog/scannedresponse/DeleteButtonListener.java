/*
 * Handles a click on the delete button by asking the owning panel to show its confirmation dialog
 * and acting on the button the user picks. Delete removes the selected page and refreshes the
 * panel. Rescan does the same, then closes a dialog by key and asks the scanned response component
 * to scan a new page. Any other choice changes nothing.
 */
package vue.exam.driver.ui.dialog.scannedresponse;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import vue.exam.core.state.Event;
import vue.exam.driver.ui.dialog.DialogButton;

class DeleteButtonListener implements ActionListener {
    final ImageViewerControlPanel owner;
    /**
     * Key passed to the dialog manager's closeDialog when the user picks rescan; it is computed
     * once, at class load, by decode below.
     */
    private static final String rescanDialogKey = decode("\023[i\021/,_m\001/\010"); // "imageViewer"

    DeleteButtonListener(ImageViewerControlPanel owner) {
        this.owner = owner;
    }

    // Reverses the XOR masking applied to the string constant
    private static String decode(String masked) {
        // Each character is XORed with one of five fixed values chosen by its index mod 5, so
        // indexes 0 and 5 both use 122 and index 7 uses 8. The result is interned.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 122;
                    break;
                case 1:
                    mask = 54;
                    break;
                case 2:
                    mask = 8;
                    break;
                case 3:
                    mask = 118;
                    break;
                default:
                    mask = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public void actionPerformed(ActionEvent e) {
        int flag = ImageViewerControlPanel.flowFlag;
        // Blocks until the user closes the dialog, because showDeleteConfirmationDialog waits for
        // the chosen button.
        DialogButton result = owner.showDeleteConfirmationDialog();
        if (DialogButton.DELETE == result) {
            owner.onDeleteAction();
        }
        // Rescan first removes the selected page through the same path as delete, so
        // setScannedResponseComponent must have been called on the owner before either choice is
        // made.
        if(DialogButton.RESCAN == result) {
            owner.onDeleteAction();
            owner.dialogManager.closeDialog(rescanDialogKey);
            owner.scannedResponseComponent.scanPage();
        }
        if (Event.flowFlag != 0) {
            flag++;
            ImageViewerControlPanel.flowFlag = flag;
        }
    }
}
