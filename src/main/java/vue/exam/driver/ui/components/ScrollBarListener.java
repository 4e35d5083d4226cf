package vue.exam.driver.ui.components;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Resizes the thumbnail area of a {@link ScannedResponseComponent} when its horizontal scroll bar
 * shows or hides.
 */
class ScrollBarListener extends ComponentAdapter {

	final ScannedResponseComponent component;

	ScrollBarListener(final ScannedResponseComponent component) {
		this.component = component;
	}

	@Override
	public void componentShown(final ComponentEvent event) {
		component.updateThumbnailHeight(true);
		event.getComponent().getParent().revalidate();
	}

	@Override
	public void componentHidden(final ComponentEvent event) {
		component.updateThumbnailHeight(false);
		event.getComponent().getParent().revalidate();
	}
}
