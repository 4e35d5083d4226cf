/* Stand-in for BFO's (faceless) PDF viewer feature org.faceless.pdf2.viewer2.feature.ZoomFitHeight: a toggle that fits the page's height into the view. */
package org.faceless.pdf2.viewer2.feature;

import org.faceless.pdf2.viewer2.DocumentPanel;
import org.faceless.pdf2.viewer2.DocumentViewport;
import org.faceless.pdf2.viewer2.ToggleViewerWidget;

/** While selected, the zoom fits the page's height into the view. */
public class ZoomFitHeight extends ToggleViewerWidget {

    public ZoomFitHeight() {
        super("ZoomFitHeight");
    }

    @Override
    protected void selectionChanged(boolean selected) {
        DocumentPanel panel = getViewer() == null ? null : getViewer().getActiveDocumentPanel();
        if (panel == null) {
            return;
        }
        DocumentViewport viewport = panel.getViewport();
        viewport.setZoomMode(selected ? DocumentViewport.ZOOM_FITHEIGHT : DocumentViewport.ZOOM_NONE);
        if (selected) {
            panel.setZoom(viewport.getTargetZoom(DocumentViewport.ZOOM_FITHEIGHT, panel.getPage()));
        }
    }
}
