/* Stand-in for BFO's (faceless) PDF library class org.faceless.pdf2.PDFParser: gives the text extractors of a PDF's pages. */
package org.faceless.pdf2;

/** Gives a {@link PageExtractor} for each page of a PDF. */
public class PDFParser {

    private final PDF pdf;

    public PDFParser(PDF pdf) {
        if (pdf == null) {
            throw new IllegalArgumentException("pdf must not be null");
        }
        this.pdf = pdf;
    }

    /** The extractor of the page at the index (from 0). */
    public PageExtractor getPageExtractor(int pageIndex) {
        return new PageExtractor(pdf.getPage(pageIndex));
    }
}
