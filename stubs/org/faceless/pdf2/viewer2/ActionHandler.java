/* Stand-in for BFO's (faceless) PDF viewer class org.faceless.pdf2.viewer2.ActionHandler: a viewer feature that carries out PDF actions (links). */
package org.faceless.pdf2.viewer2;

import org.faceless.pdf2.PDFAction;

/** Carries out the PDF actions it matches (the viewer asks its handlers in order when a link is followed). */
public abstract class ActionHandler extends ViewerFeature {

    protected ActionHandler(String name) {
        super(name);
    }

    public abstract boolean matches(DocumentPanel panel, PDFAction action);

    public abstract void run(DocumentPanel panel, PDFAction action);
}
