/* Stand-in for BFO's (faceless) PDF library class org.faceless.pdf2.PDFReader: reads a PDF file; hands on to Apache PDFBox. */
package org.faceless.pdf2;

import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;

/** Reads a PDF file (with Apache PDFBox). */
public class PDFReader {

    private final PDDocument document;

    public PDFReader(File file) throws IOException {
        if (file == null) {
            throw new IOException("no PDF file");
        }
        this.document = PDDocument.load(file);
    }

    PDDocument getDocument() {
        return document;
    }
}
