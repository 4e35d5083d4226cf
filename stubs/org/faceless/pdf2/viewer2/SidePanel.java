/* Stand-in for BFO's (faceless) PDF viewer class org.faceless.pdf2.viewer2.SidePanel: a panel beside the pages of a document (outline, thumbnails, search results). */
package org.faceless.pdf2.viewer2;

/** A panel shown in a tab beside the pages of a document; implementations are Swing components. */
public interface SidePanel {

    /** The tab's title. */
    String getName();

    /** The document panel it is shown in (null when it is removed). */
    void setDocumentPanel(DocumentPanel panel);
}
