/*
 * On a layout change, resizes the well, restacks its tokens to the new width, then revalidates.
 */
package vue.exam.driver.ui.components.orderedlist;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class LayoutChangeListener implements ChangeListener {

	final TokenWell well;

	LayoutChangeListener(TokenWell well) {
		this.well = well;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		well.adjustPreferredSize();
		well.shiftTokens();
		well.revalidate();
	}
}
