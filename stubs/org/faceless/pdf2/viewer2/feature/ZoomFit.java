/* Stand-in for BFO's (faceless) PDF viewer feature org.faceless.pdf2.viewer2.feature.ZoomFit: a toggle that fits the whole page into the view. */
package org.faceless.pdf2.viewer2.feature;

import org.faceless.pdf2.viewer2.DocumentViewport;

/** While selected, the zoom fits the whole page into the view. */
public class ZoomFit extends FittingZoom {

    public ZoomFit() {
        super("ZoomFit", DocumentViewport.ZOOM_FIT);
    }
}
