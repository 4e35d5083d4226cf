package vue.exam.driver.ui.components;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.faceless.pdf2.viewer2.DocumentPanel;
import org.faceless.pdf2.viewer2.DocumentPanelEvent;
import org.faceless.pdf2.viewer2.DocumentPanelListener;
import org.faceless.pdf2.viewer2.PDFViewer;

import vue.exam.core.resource.ResourceContainer;

/**
 * The zoom box of the PDF viewer: a zoom chosen or typed in per cent (up to 400) is applied to the
 * document; the box follows zoom changes of the document.
 */
final class PDFZoomLevel extends PDFNamedFeature implements DocumentPanelListener {

	/** The zooms offered. */
	private static final String[] LEVELS = { "50%", "75%", "100%", "125%", "150%", "200%", "300%", "400%" };

	/** Extra width of the entries of the list, in pixels. */
	private static final int EXTRA_WIDTH = 8;

	final JComboBox<String> zoomComboBox = new JComboBox<String>(LEVELS);

	/** Set while the box follows a fitting zoom of the document: the fit stays selected. */
	boolean suppressFit;

	@SuppressWarnings("unchecked")
	PDFZoomLevel(final ResourceContainer resources, final PDFSearchPanel searchPanel, final PDFOutlinePanel outlinePanel) {
		super(resources, "Zoom");
		zoomComboBox.setEditable(true);
		zoomComboBox.setRenderer(new WrappingCellRenderer(zoomComboBox.getRenderer()));
		zoomComboBox.addActionListener(new ZoomComboListener(this, resources, searchPanel, outlinePanel));
	}

	@Override
	public void initialize(final PDFViewer viewer) {
		super.initialize(viewer);
		viewer.addDocumentPanelListener(this);
		viewer.add(zoomComboBox, BorderLayout.SOUTH);
	}

	@Override
	public void teardown() {
		final PDFViewer viewer = getViewer();
		if (viewer != null) {
			viewer.removeDocumentPanelListener(this);
			viewer.remove(zoomComboBox);
		}
		super.teardown();
	}

	@Override
	public void documentUpdated(final DocumentPanelEvent event) {
		if (DocumentPanelEvent.ZOOM_CHANGED.equals(event.getType()) || DocumentPanelEvent.LOADED.equals(event.getType())) {
			final DocumentPanel panel = event.getDocumentPanel();
			final String level = Math.round(panel.getZoom() * 100) + "%";
			if (!level.equals(zoomComboBox.getSelectedItem())) {
				suppressFit = panel.getViewport().getZoomMode() != 0;
				zoomComboBox.setSelectedItem(level);
			}
		}
	}

	/** An entry of the zoom list made a little wider. */
	static final class WidthAddingComponent extends JPanel {

		private static final long serialVersionUID = 1L;

		WidthAddingComponent(final Component entry) {
			super(new BorderLayout());
			setOpaque(false);
			add(entry, BorderLayout.CENTER);
		}

		@Override
		public Dimension getPreferredSize() {
			final Dimension size = super.getPreferredSize();
			return new Dimension(size.width + EXTRA_WIDTH, size.height);
		}
	}
}
