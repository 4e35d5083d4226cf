/* Stand-in for BFO's (faceless) PDF viewer feature org.faceless.pdf2.viewer2.feature.PDFImporter: opening PDF files in the viewer (here the viewer opens them through loadPDF). */
package org.faceless.pdf2.viewer2.feature;

import org.faceless.pdf2.viewer2.ViewerFeature;

/** Lets the viewer open PDF files; the documents are given to {@code PDFViewer.loadPDF}. */
public class PDFImporter extends ViewerFeature {

    public PDFImporter() {
        super("Importer");
    }
}
