/* Stand-in for BFO's (faceless) PDF viewer class org.faceless.pdf2.viewer2.DocumentPanelEvent: an event of a document panel. */
package org.faceless.pdf2.viewer2;

import java.util.EventObject;

/** Something happened to a document panel; the type is one of the constants. */
public class DocumentPanelEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public static final String LOADED = "loaded";
    public static final String PAGE_CHANGED = "pageChanged";
    public static final String ZOOM_CHANGED = "zoomChanged";
    public static final String CLOSING = "closing";

    private final String type;

    public DocumentPanelEvent(String type, DocumentPanel panel) {
        super(panel);
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public DocumentPanel getDocumentPanel() {
        return (DocumentPanel) getSource();
    }

    @Override
    public String toString() {
        return type;
    }
}
