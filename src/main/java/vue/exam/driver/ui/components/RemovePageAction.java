package vue.exam.driver.ui.components;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import vue.exam.driver.ui.dialog.DialogButton;

/**
 * Removes the selected page from the scanned response once the user confirms.
 */
class RemovePageAction extends AbstractAction {
    private static final long serialVersionUID = 6465758404778166843L;
    
    /**
     * The owner both asks for confirmation and removes the page.
     */
    final ScannedResponseComponent owner;
    
    /**
     * @param ownerComponent
     *            the component that displays the scanned page.
     */
    RemovePageAction(ScannedResponseComponent ownerComponent, String buttonText) {
    	super(buttonText);
    	this.owner = ownerComponent;
    }
    
    private static final String lookupKey = "".intern();
    

    @Override
    public void actionPerformed(ActionEvent event) {
    	 ScannedResponseComponent.logger.debug(ScannedResponseComponent.logMessage(lookupKey));
    	 // The page goes only on YES; any other answer of the dialog leaves it in place.
    	 if (owner.createLimitButton() == DialogButton.YES) {
	    	owner.removeSelectedPage();
    	 }
    }
    
  
}
