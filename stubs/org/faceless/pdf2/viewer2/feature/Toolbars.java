/* Stand-in for BFO's (faceless) PDF viewer feature org.faceless.pdf2.viewer2.feature.Toolbars: the viewer's toolbar with the toggle widgets. */
package org.faceless.pdf2.viewer2.feature;

import org.faceless.pdf2.viewer2.ViewerFeature;

/** With this feature the viewer shows a toolbar holding its toggle widgets. */
public final class Toolbars extends ViewerFeature {

    private static final Toolbars INSTANCE = new Toolbars();

    private Toolbars() {
        super("Toolbars");
    }

    public static Toolbars getInstance() {
        return INSTANCE;
    }
}
