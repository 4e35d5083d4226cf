package vue.exam.driver.ui.components;

import org.faceless.pdf2.viewer2.DocumentPanelEvent;
import org.faceless.pdf2.viewer2.DocumentPanelListener;

/**
 * Sets up the side panels of a {@link PDFComponent} once its document is loaded.
 */
class DocumentChangeListener implements DocumentPanelListener {

	final PDFComponent component;

	DocumentChangeListener(final PDFComponent component) {
		this.component = component;
	}

	@Override
	public void documentUpdated(final DocumentPanelEvent event) {
		if (DocumentPanelEvent.LOADED.equals(event.getType()) && !component.sidePanelReady && component.viewer != null) {
			component.setupSidePanels();
		}
	}
}
