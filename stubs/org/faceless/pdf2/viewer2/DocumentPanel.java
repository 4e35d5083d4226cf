/* Stand-in for BFO's (faceless) PDF viewer class org.faceless.pdf2.viewer2.DocumentPanel: one document in the PDF viewer: side panels beside the scrolling pages. */
package org.faceless.pdf2.viewer2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import org.faceless.pdf2.PDF;
import org.faceless.pdf2.PDFAction;
import org.faceless.pdf2.PDFPage;

/**
 * One document in the viewer: a split pane (its first component) with the side panels in tabs on the left and
 * the {@link DocumentViewport} on the right. A zoom of 1 shows a page at its real size on the screen.
 */
public class DocumentPanel extends JPanel {

    private static final float POINTS_PER_INCH = 72f;

    private final PDFViewer viewer;
    private final JSplitPane split;
    private final JTabbedPane sideTabs = new JTabbedPane();
    private final DocumentViewport viewport;
    private final List<SidePanel> sidePanels = new ArrayList<>();
    private PDF pdf;
    private float zoom = 1f;
    private int pageNumber;

    DocumentPanel(PDFViewer viewer) {
        super(new BorderLayout());
        this.viewer = viewer;
        this.viewport = new DocumentViewport(this);
        split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, sideTabs, viewport);
        split.setDividerLocation(0);
        add(split, BorderLayout.CENTER);
        viewport.getViewport().addChangeListener(e -> {
            int top = viewport.getTopPageIndex();
            if (top != pageNumber) {
                pageNumber = top;
                viewer.fireDocumentUpdated(new DocumentPanelEvent(DocumentPanelEvent.PAGE_CHANGED, this));
            }
        });
    }

    public PDFViewer getViewer() {
        return viewer;
    }

    public PDF getPDF() {
        return pdf;
    }

    /** Shows the document (null: none; the previous one is closed) and makes the side panels for it. */
    public void setPDF(PDF newPdf) {
        if (pdf != null && pdf != newPdf) {
            viewer.fireDocumentUpdated(new DocumentPanelEvent(DocumentPanelEvent.CLOSING, this));
            pdf.close();
        }
        for (SidePanel panel : sidePanels) {
            panel.setDocumentPanel(null);
        }
        sidePanels.clear();
        sideTabs.removeAll();
        pdf = newPdf;
        pageNumber = 0;
        viewport.showPages(newPdf);
        if (newPdf != null) {
            for (ViewerFeature feature : viewer.getFeatures()) {
                if (feature instanceof SidePanelFactory) {
                    SidePanel panel = ((SidePanelFactory) feature).createSidePanel();
                    if (panel instanceof Component) {
                        sidePanels.add(panel);
                        sideTabs.addTab(panel.getName(), (Component) panel);
                        panel.setDocumentPanel(this);
                    }
                }
            }
            viewer.fireDocumentUpdated(new DocumentPanelEvent(DocumentPanelEvent.LOADED, this));
        }
    }

    public DocumentViewport getViewport() {
        return viewport;
    }

    /** The index (from 0) of the page at the top of the view. */
    public int getPageNumber() {
        return pageNumber;
    }

    public PDFPage getPage() {
        return pdf == null || pdf.getNumberOfPages() == 0 ? null : pdf.getPage(pageNumber);
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float newZoom) {
        if (newZoom <= 0 || newZoom == zoom) {
            return;
        }
        zoom = newZoom;
        viewport.pagesResized();
        viewer.fireDocumentUpdated(new DocumentPanelEvent(DocumentPanelEvent.ZOOM_CHANGED, this));
    }

    /** Screen pixels per PDF point at the current zoom. */
    float getPixelsPerPoint() {
        int dpi = 96;
        if (!GraphicsEnvironment.isHeadless()) {
            try {
                dpi = Toolkit.getDefaultToolkit().getScreenResolution();
            } catch (RuntimeException e) {
                dpi = 96;
            }
        }
        return zoom * dpi / POINTS_PER_INCH;
    }

    /**
     * Zooms and scrolls so that the point (x from the page's left, y from its top, in points; NaN: keep that
     * direction at the page's edge) of the page is at the top left of the view.
     */
    public void setPage(PDFPage page, float x, float y, float newZoom) {
        if (page == null) {
            return;
        }
        setZoom(newZoom);
        viewport.validate();
        PagePanel panel = viewport.getPagePanel(page);
        if (panel == null) {
            return;
        }
        float scale = getPixelsPerPoint();
        Point p = javax.swing.SwingUtilities.convertPoint(panel, 0, 0, viewport.getViewport().getView());
        int px = p.x + (Float.isNaN(x) ? 0 : Math.round(x * scale));
        int py = p.y + (Float.isNaN(y) ? 0 : Math.round(y * scale));
        viewport.getViewport().setViewPosition(new Point(Math.max(0, px), Math.max(0, py)));
    }

    /** Gives the action to the first of the viewer's action handlers that matches it. */
    public void runAction(PDFAction action) {
        for (ViewerFeature feature : viewer.getFeatures()) {
            if (feature instanceof ActionHandler && ((ActionHandler) feature).matches(this, action)) {
                ((ActionHandler) feature).run(this, action);
                return;
            }
        }
    }

    public Collection<SidePanel> getSidePanels() {
        return Collections.unmodifiableList(sidePanels);
    }

    public void setSelectedSidePanel(SidePanel panel) {
        if (panel instanceof Component && sideTabs.indexOfComponent((Component) panel) >= 0) {
            sideTabs.setSelectedComponent((Component) panel);
        }
    }

    /** Selects the side panel at the index and makes the side area the size wide. */
    public void setSidePanelSize(int index, int size) {
        if (index >= 0 && index < sideTabs.getTabCount()) {
            sideTabs.setSelectedIndex(index);
        }
        split.setDividerLocation(sideTabs.getTabCount() == 0 ? 0 : size);
    }
}
