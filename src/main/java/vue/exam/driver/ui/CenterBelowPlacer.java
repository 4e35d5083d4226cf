/*
 * Centres a child horizontally on its parent and puts its top edge pixelOffsetY pixels below the
 * parent's top edge. pixelOffsetX and isOK are not used.
 */
package vue.exam.driver.ui;

import java.awt.Component;

final class CenterBelowPlacer implements ComponentPlacement {

	CenterBelowPlacer() {
		
	}
	
	@Override
	public void placeComponent(Component parent, Component child,
			int pixelOffsetX, int pixelOffsetY, boolean isOK) {

		// For example, a parent at (0, 50) with width 600, a child of width 200 and an offset of 5
		// give (300 - 100, 55) = (200, 55).
		child.setLocation(parent.getWidth() / 2 + parent.getLocation().x 
				- (child.getWidth() / 2), 
				parent.getLocation().y + pixelOffsetY);
	}

}
