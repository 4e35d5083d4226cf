/*
 * Positions a child so it is centred horizontally on its parent, with its bottom edge pixelOffsetY
 * pixels above the parent's bottom edge. pixelOffsetX and isOK are not used.
 */
package vue.exam.driver.ui;

import java.awt.Component;

final class CenterAbovePlacer implements ComponentPlacement {

	CenterAbovePlacer() {
		
	}
	
	@Override
	public void placeComponent(Component parent, Component child,
			int pixelOffsetX, int pixelOffsetY, boolean isOK) {
		
		int centerParentX = parent.getWidth() / 2 + parent.getLocation().x;
		int bottomParentY = parent.getHeight() + parent.getLocation().y;
		
		// For example, a parent at y=100 with height 400, a child of height 50 and an offset of 10
		// give y = 500 - (50 + 10) = 440.
		child.setLocation(centerParentX - (child.getWidth() / 2),
				bottomParentY 
				- (child.getHeight() + pixelOffsetY));
	
	}

}
