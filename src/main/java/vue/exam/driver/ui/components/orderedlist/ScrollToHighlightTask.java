/*
 * Runnable that scrolls the well's viewport to show the highlighted token, or to the top if none.
 */
package vue.exam.driver.ui.components.orderedlist;

import java.awt.Point;
import java.awt.Rectangle;

class ScrollToHighlightTask implements Runnable {

	final TokenWell well;

	ScrollToHighlightTask(TokenWell well) {
		this.well = well;
	}

	@Override
	public void run() {
		OrderedListToken token = well.getOrderedTokenManager().getHighlighted();
		if (token == null) {
			this.well.getViewport().setViewPosition(new Point(0, 0));
		} else {

			Rectangle focus = token.getBounds();
			Rectangle visible = this.well.getViewport().getViewRect();

			if (!visible.contains(focus)) {
				// A token above the view is aligned to the top. Otherwise its bounds are made
				// relative to the visible rectangle for scrollRectToVisible.
				if (visible.getLocation().getY() > token.getBounds().getY()) {
					this.well.getViewport().setViewPosition(token.getLocation());
				} else {
					focus.translate(-visible.x, -visible.y);
					this.well.getViewport().scrollRectToVisible(focus);
				}
			}
		}
	}
}
