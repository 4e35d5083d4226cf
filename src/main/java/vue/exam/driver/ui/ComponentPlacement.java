package vue.exam.driver.ui;

import java.awt.Component;

/**
 * Places a component (a dialog) relative to its parent.
 */
interface ComponentPlacement {

	/**
	 * @param parent the component placed against
	 * @param child the component placed
	 * @param pixelOffsetX the horizontal margin
	 * @param pixelOffsetY the vertical margin
	 * @param isOK a flag of the placement (the fixed position of {@link DialogPositioner})
	 */
	void placeComponent(Component parent, Component child, int pixelOffsetX, int pixelOffsetY, boolean isOK);
}
