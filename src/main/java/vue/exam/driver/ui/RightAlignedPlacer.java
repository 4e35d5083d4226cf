/*
 * Puts a child's right edge pixelOffsetX pixels inside the parent's right edge and its top edge
 * pixelOffsetY pixels below the parent's top; isOK is not used.
 */
package vue.exam.driver.ui;

import java.awt.Component;

final class RightAlignedPlacer implements ComponentPlacement {

	RightAlignedPlacer() {
		
	}
	
	@Override
	public void placeComponent(Component parent, Component child,
			int pixelOffsetX, int pixelOffsetY, boolean isOK) {
		// For example, a parent at x=0 with width 800, a child of width 100 and an offset of 10
		// give x = 800 - 110 = 690.
		child.setLocation(parent.getWidth() + parent.getLocation().x - (child.getWidth() + pixelOffsetX), 
				parent.getLocation().y + pixelOffsetY);
	}

}
