/* Stand-in for BFO's (faceless) PDF viewer feature org.faceless.pdf2.viewer2.feature.ZoomFitWidth: a toggle that fits the page's width into the view. */
package org.faceless.pdf2.viewer2.feature;

import org.faceless.pdf2.viewer2.DocumentViewport;

/** While selected, the zoom fits the page's width into the view. */
public class ZoomFitWidth extends FittingZoom {

    public ZoomFitWidth() {
        super("ZoomFitWidth", DocumentViewport.ZOOM_FITWIDTH);
    }
}
