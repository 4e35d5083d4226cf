/* Stand-in for BFO's (faceless) PDF library class org.faceless.pdf2.PDF: an opened PDF document; hands on to Apache PDFBox. */
package org.faceless.pdf2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;

/** An opened PDF document and its pages (Apache PDFBox underneath; use it from one thread at a time). */
public class PDF {

    private final PDDocument document;
    private final List<PDFPage> pages = new ArrayList<>();

    public PDF(PDFReader reader) {
        if (reader == null) {
            throw new IllegalArgumentException("reader must not be null");
        }
        this.document = reader.getDocument();
        for (int i = 0; i < document.getNumberOfPages(); i++) {
            pages.add(new PDFPage(this, document.getPage(i), i));
        }
    }

    public int getNumberOfPages() {
        return pages.size();
    }

    /** The page at the index (from 0). */
    public PDFPage getPage(int index) {
        return pages.get(index);
    }

    public List<PDFPage> getPages() {
        return Collections.unmodifiableList(pages);
    }

    /** The PDFBox document (for the viewer's rendering and text extraction). */
    public PDDocument getDocument() {
        return document;
    }

    /** Closes the document. */
    public void close() {
        synchronized (this) {
            try {
                document.close();
            } catch (IOException e) {
                // nothing more can be done with the document
            }
        }
    }
}
