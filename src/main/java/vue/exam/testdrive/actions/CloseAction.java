/*
 * Background action that closes the given WindowCanvas when its button is pressed; perform
 * normally runs on the thread that BackgroundAction.actionPerformed starts.
 */
package vue.exam.testdrive.actions;

import javax.swing.AbstractButton;

import vue.exam.testdrive.ui.WindowCanvas;

public class CloseAction extends BackgroundAction {
    
    private final WindowCanvas dialog;
    
    public CloseAction(AbstractButton button, WindowCanvas dialog) {
        this.button = button;
        this.dialog = dialog;
    }
    
    @Override
    public void perform() {
        dialog.close();
    }
}
