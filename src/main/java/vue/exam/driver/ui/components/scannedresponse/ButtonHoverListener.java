/*
 * Mouse listener that gives the hovered component the panel's hover text color on entry and, on
 * exit, refreshes a button's UI delegate with updateUI.
 */
package vue.exam.driver.ui.components.scannedresponse;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComponent;

class ButtonHoverListener extends MouseAdapter {
	
	final ScannedResponseButtonPanel panel;
	
	ButtonHoverListener(final ScannedResponseButtonPanel panel) {
		super();
		this.panel = panel;
	}
	
	@Override
	public void mouseEntered(final MouseEvent event) {
		event.getComponent().setForeground(
			panel.mouseOverButtonTextColor);
	}
	
	@Override
	public void mouseExited(final MouseEvent event) {
		// Components that are not buttons keep the hover color after the pointer leaves.
		if (event.getComponent() instanceof JButton) {
			((JComponent) event.getComponent()).updateUI();
		}
	}
}
