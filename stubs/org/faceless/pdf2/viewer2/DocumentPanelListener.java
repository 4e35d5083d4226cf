/* Stand-in for BFO's (faceless) PDF viewer class org.faceless.pdf2.viewer2.DocumentPanelListener: hears what happens to the viewer's document panels. */
package org.faceless.pdf2.viewer2;

import java.util.EventListener;

/** Hears what happens to a document panel (loaded, page or zoom changed, closing). */
public interface DocumentPanelListener extends EventListener {

    void documentUpdated(DocumentPanelEvent event);
}
