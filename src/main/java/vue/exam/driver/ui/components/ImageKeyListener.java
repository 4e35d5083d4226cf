/*
 * Moves a scanned response's page selection by key: the 1-based page number becomes a thumbnail
 * index, which is clamped to the thumbnails, selected, and given focus.
 */
package vue.exam.driver.ui.components;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Moves the page selection of a {@link ScannedResponseComponent} with the arrow, home and end keys
 * pressed on a thumbnail.
 */
class ImageKeyListener extends KeyAdapter {

	final ScannedResponseComponent component;

	ImageKeyListener(final ScannedResponseComponent component) {
		this.component = component;
	}

	@Override
	public void keyPressed(final KeyEvent event) {
		final int count = component.thumbnails.size();
		if (count == 0) {
			return;
		}
		// The page number is 1-based; thumbnail indexes are 0-based.
		final int current = component.getPageNumber() - 1;
		final int target;
		switch (event.getKeyCode()) {
		case KeyEvent.VK_LEFT:
		case KeyEvent.VK_UP:
			target = Math.max(current - 1, 0);
			break;
		case KeyEvent.VK_RIGHT:
		case KeyEvent.VK_DOWN:
			target = Math.min(current + 1, count - 1);
			break;
		case KeyEvent.VK_HOME:
			target = 0;
			break;
		case KeyEvent.VK_END:
			target = count - 1;
			break;
		default:
			return;
		}
		// Left on the first page gives target 0, the same as current, so nothing is reselected.
		if (target != current) {
			component.selectPage(target);
			component.thumbnails.get(target).requestFocusInWindow();
		}
		// Handled keys are consumed even when the selection stays.
		event.consume();
	}
}
