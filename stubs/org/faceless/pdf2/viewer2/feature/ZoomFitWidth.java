/* Stand-in for BFO's (faceless) PDF viewer feature org.faceless.pdf2.viewer2.feature.ZoomFitWidth: a toggle that fits the page's width into the view. */
package org.faceless.pdf2.viewer2.feature;

import org.faceless.pdf2.viewer2.DocumentPanel;
import org.faceless.pdf2.viewer2.DocumentViewport;
import org.faceless.pdf2.viewer2.ToggleViewerWidget;

/** While selected, the zoom fits the page's width into the view. */
public class ZoomFitWidth extends ToggleViewerWidget {

    public ZoomFitWidth() {
        super("ZoomFitWidth");
    }

    @Override
    protected void selectionChanged(boolean selected) {
        DocumentPanel panel = getViewer() == null ? null : getViewer().getActiveDocumentPanel();
        if (panel == null) {
            return;
        }
        DocumentViewport viewport = panel.getViewport();
        viewport.setZoomMode(selected ? DocumentViewport.ZOOM_FITWIDTH : DocumentViewport.ZOOM_NONE);
        if (selected) {
            panel.setZoom(viewport.getTargetZoom(DocumentViewport.ZOOM_FITWIDTH, panel.getPage()));
        }
    }
}
