package vue.exam.driver.ui.components;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Triggers rebinding of the scanned response.
 */
class RebindAction extends AbstractAction {
    private static final long serialVersionUID = 4964612208877819894L;
    
    /**
     * The component whose rebind() each action event calls.
     */
    final ScannedResponseComponent owner;
    
    /**
     * @param ownerComponent the component that displays the scanned image
     * @param text the action name
     */
    RebindAction(ScannedResponseComponent ownerComponent, String text) {
        super(text);
        this.owner = ownerComponent;
    }

    @Override
    public void actionPerformed(ActionEvent arg0) {
    	// Rebinding is left entirely to the owner.
    	owner.rebind();
    }
}
