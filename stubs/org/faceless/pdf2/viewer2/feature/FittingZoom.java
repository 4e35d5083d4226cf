/* Stand-in for what BFO's (faceless) PDF viewer features ZoomFit, ZoomFitWidth and ZoomFitHeight share: a toggle that fits the page into the view in a zoom mode. */
package org.faceless.pdf2.viewer2.feature;

import org.faceless.pdf2.viewer2.DocumentPanel;
import org.faceless.pdf2.viewer2.DocumentViewport;
import org.faceless.pdf2.viewer2.ToggleViewerWidget;

/** While selected, the zoom fits the page into the view as its zoom mode says. */
abstract class FittingZoom extends ToggleViewerWidget {

    private final int zoomMode;

    FittingZoom(String name, int zoomMode) {
        super(name);
        this.zoomMode = zoomMode;
    }

    @Override
    protected void selectionChanged(boolean selected) {
        DocumentPanel panel = getViewer() == null ? null : getViewer().getActiveDocumentPanel();
        if (panel == null) {
            return;
        }
        DocumentViewport viewport = panel.getViewport();
        viewport.setZoomMode(selected ? zoomMode : DocumentViewport.ZOOM_NONE);
        if (selected) {
            panel.setZoom(viewport.getTargetZoom(zoomMode, panel.getPage()));
        }
    }
}
