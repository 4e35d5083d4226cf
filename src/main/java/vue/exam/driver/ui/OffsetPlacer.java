/*
 * Places a child at the parent's location shifted by pixelOffsetX and pixelOffsetY, ignoring sizes
 * and isOK; for example, a parent at (200, 100) with offsets (10, 20) puts the child at (210,
 * 120).
 */
package vue.exam.driver.ui;

import java.awt.Component;

final class OffsetPlacer implements ComponentPlacement {

	OffsetPlacer() {
		
	}
	
	@Override
	public void placeComponent(Component parent, Component child,
			int pixelOffsetX, int pixelOffsetY, boolean isOK) {
		child.setLocation(parent.getLocation().x + pixelOffsetX, 
				parent.getLocation().y + pixelOffsetY);
	}

}
