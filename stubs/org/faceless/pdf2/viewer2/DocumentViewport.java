/* Stand-in for BFO's (faceless) PDF viewer class org.faceless.pdf2.viewer2.DocumentViewport: the scrolling view of a document's pages. */
package org.faceless.pdf2.viewer2;

import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.faceless.pdf2.PDF;
import org.faceless.pdf2.PDFPage;

/** Shows the pages of a document one below the other and scrolls them. */
public class DocumentViewport extends JScrollPane {

    public static final int ZOOM_NONE = 0;
    public static final int ZOOM_FIT = 1;
    public static final int ZOOM_FITWIDTH = 2;
    public static final int ZOOM_FITHEIGHT = 3;

    private static final int GAP = 8;

    private final DocumentPanel documentPanel;
    private final JPanel pages = new JPanel();
    private int zoomMode = ZOOM_NONE;

    DocumentViewport(DocumentPanel documentPanel) {
        this.documentPanel = documentPanel;
        pages.setLayout(new BoxLayout(pages, BoxLayout.Y_AXIS));
        pages.setBackground(Color.GRAY);
        setViewportView(pages);
        getVerticalScrollBar().setUnitIncrement(16);
        getHorizontalScrollBar().setUnitIncrement(16);
        setFocusable(true);
    }

    void showPages(PDF pdf) {
        pages.removeAll();
        if (pdf != null) {
            for (PDFPage page : pdf.getPages()) {
                JPanel row = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
                row.setOpaque(false);
                row.add(new PagePanel(documentPanel, page));
                pages.add(Box.createVerticalStrut(GAP));
                pages.add(row);
            }
            pages.add(Box.createVerticalStrut(GAP));
        }
        pages.revalidate();
        pages.repaint();
    }

    void pagesResized() {
        pages.revalidate();
        pages.repaint();
    }

    /** The page panel of the page, or null. */
    PagePanel getPagePanel(PDFPage page) {
        for (Component row : pages.getComponents()) {
            if (row instanceof JPanel && ((JPanel) row).getComponentCount() == 1
                    && ((JPanel) row).getComponent(0) instanceof PagePanel) {
                PagePanel panel = (PagePanel) ((JPanel) row).getComponent(0);
                if (panel.getPage() == page) {
                    return panel;
                }
            }
        }
        return null;
    }

    /** The index of the first page shown at the top of the view (0 when there is none). */
    int getTopPageIndex() {
        Rectangle view = getViewport().getViewRect();
        int index = 0;
        for (Component row : pages.getComponents()) {
            if (row instanceof JPanel && ((JPanel) row).getComponentCount() == 1
                    && ((JPanel) row).getComponent(0) instanceof PagePanel) {
                if (row.getY() + row.getHeight() > view.y) {
                    return ((PagePanel) ((JPanel) row).getComponent(0)).getPage().getIndex();
                }
                index = ((PagePanel) ((JPanel) row).getComponent(0)).getPage().getIndex();
            }
        }
        return index;
    }

    /** The scroll bar of the orientation ({@link Adjustable#HORIZONTAL} or VERTICAL). */
    public Adjustable getAdjustable(int orientation) {
        return orientation == Adjustable.HORIZONTAL ? getHorizontalScrollBar() : getVerticalScrollBar();
    }

    /** The size of the visible area. */
    public Dimension getViewportSize() {
        return getViewport().getExtentSize();
    }

    public int getZoomMode() {
        return zoomMode;
    }

    /** How the zoom follows the view's size (one of the ZOOM_ constants). */
    public void setZoomMode(int zoomMode) {
        this.zoomMode = zoomMode;
    }

    /** The zoom that the mode gives for the page in the current view (the panel's zoom for ZOOM_NONE). */
    public float getTargetZoom(int mode, PDFPage page) {
        if (mode == ZOOM_NONE || page == null) {
            return documentPanel.getZoom();
        }
        Dimension size = getViewportSize();
        float perPoint = documentPanel.getPixelsPerPoint() / documentPanel.getZoom();
        float byWidth = (size.width - 2 * GAP) / (page.getWidth() * perPoint);
        float byHeight = (size.height - 2 * GAP) / (page.getHeight() * perPoint);
        float zoom;
        switch (mode) {
            case ZOOM_FITWIDTH:
                zoom = byWidth;
                break;
            case ZOOM_FITHEIGHT:
                zoom = byHeight;
                break;
            default:
                zoom = Math.min(byWidth, byHeight);
                break;
        }
        return zoom > 0 ? zoom : documentPanel.getZoom();
    }
}
