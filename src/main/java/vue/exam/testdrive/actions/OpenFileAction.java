/*
 * Background action that looks up the document for a fixed path through the Application singleton
 * and calls open on it when the button is pressed.
 */
package vue.exam.testdrive.actions;

import javax.swing.AbstractButton;

import vue.exam.testdrive.Application;

public class OpenFileAction extends BackgroundAction {

    private final String path;
    
    public OpenFileAction(AbstractButton button, String path) {
        this.button = button;
        this.path = path;
    }
    
    @Override
    public void perform() {
        Application.getInstance().getDocument(path).open();
    }

}
