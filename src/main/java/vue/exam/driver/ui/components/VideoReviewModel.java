/*
 * Mouse listener for the thumbnails of a scanned response: a click selects the page at the clicked
 * thumbnail's list position and gives that thumbnail keyboard focus.
 */
package vue.exam.driver.ui.components;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import vue.exam.driver.ui.components.scannedresponse.ImageLabel;

/**
 * Selects the page of a thumbnail of a {@link ScannedResponseComponent} when it is clicked.
 */
class VideoReviewModel extends MouseAdapter {

	final ScannedResponseComponent component;

	VideoReviewModel(final ScannedResponseComponent component) {
		this.component = component;
	}

	@Override
	public void mouseClicked(final MouseEvent event) {
		if (event.getSource() instanceof ImageLabel) {
			final ImageLabel label = (ImageLabel) event.getSource();
			final int index = component.thumbnails.indexOf(label);
			// A label missing from the thumbnail list gives -1 and is ignored.
			if (index >= 0) {
				component.selectPage(index);
				label.requestFocusInWindow();
			}
		}
	}
}
