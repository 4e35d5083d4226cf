/*
 * Background action that follows a HyperLink when its button is pressed.
 */
package vue.exam.testdrive.actions;

import com.vue.core.ui.controller.HyperLink;

import javax.swing.AbstractButton;

import vue.exam.testdrive.Application;

public class FollowLinkAction extends BackgroundAction {

    private final HyperLink link;
    
    public FollowLinkAction(AbstractButton button, HyperLink link) {
        this.button = button;
        this.link = link;
    }
    
    @Override
    public void perform() {
        try {
            link.follow();
        } catch (Throwable th) {
            Application.getInstance().showError(th);
        }
    }
}
