/* Stand-in for BFO's (faceless) PDF viewer feature org.faceless.pdf2.viewer2.feature.ZoomFitHeight: a toggle that fits the page's height into the view. */
package org.faceless.pdf2.viewer2.feature;

import org.faceless.pdf2.viewer2.DocumentViewport;

/** While selected, the zoom fits the page's height into the view. */
public class ZoomFitHeight extends FittingZoom {

    public ZoomFitHeight() {
        super("ZoomFitHeight", DocumentViewport.ZOOM_FITHEIGHT);
    }
}
