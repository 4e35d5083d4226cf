package vue.exam.driver.ui.components;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Triggers scanning of a page.
 */
class ScanPageAction extends AbstractAction {
    private static final long serialVersionUID = -3756346182175991490L;
    
    /**
     * The component whose scanPage() each action event calls.
     */
    final ScannedResponseComponent owner;
    
    /**
     * @param ownerComponent the component that displays the scanned image
     * @param text the action name
     */
    ScanPageAction(ScannedResponseComponent ownerComponent, String text) {
        super(text);
        this.owner = ownerComponent;
    }

    @Override
    public void actionPerformed(ActionEvent arg0) {
    	// Scanning is left entirely to the owner.
    	owner.scanPage();
    }
}
