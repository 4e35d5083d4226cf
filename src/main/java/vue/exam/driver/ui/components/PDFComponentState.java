package vue.exam.driver.ui.components;

import java.util.HashMap;
import java.util.Map;

import org.faceless.pdf2.viewer2.DocumentPanel;
import org.faceless.pdf2.viewer2.PDFViewer;

import vue.exam.driver.ui.ViewStateEvent;

/**
 * Keeps the page and zoom of each PDF document shown by a {@link PDFComponent} when the component
 * leaves the screen, and restores them when it comes back.
 */
final class PDFComponentState {

	private final Map<String, float[]> views = new HashMap<String, float[]>();

	/**
	 * Restores the view kept for the document.
	 */
	void attach(final ViewStateEvent event, final boolean sidePanelReady, final PDFViewer viewer, final String fileName) {
		final float[] view;
		synchronized (views) {
			view = views.get(fileName);
		}
		if (view == null || viewer == null || !sidePanelReady) {
			return;
		}
		final DocumentPanel panel = viewer.getActiveDocumentPanel();
		if (panel.getPDF() != null && view[0] < panel.getPDF().getNumberOfPages()) {
			panel.setPage(panel.getPDF().getPage((int) view[0]), 0f, 0f, view[1]);
		}
	}

	/**
	 * Keeps the view of the document.
	 */
	void detach(final ViewStateEvent event, final boolean sidePanelReady, final PDFViewer viewer, final String fileName) {
		if (viewer == null || fileName == null) {
			return;
		}
		final DocumentPanel panel = viewer.getActiveDocumentPanel();
		synchronized (views) {
			views.put(fileName, new float[] { panel.getPageNumber(), panel.getZoom() });
		}
	}
}
