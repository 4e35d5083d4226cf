/* Stand-in for BFO's (faceless) PDF library class org.faceless.pdf2.PDFPage: one page of a PDF document; hands on to Apache PDFBox. */
package org.faceless.pdf2;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

/** One page of a {@link PDF}. Sizes are in points (1/72 inch). */
public class PDFPage {

    private final PDF pdf;
    private final PDPage page;
    private final int index;

    PDFPage(PDF pdf, PDPage page, int index) {
        this.pdf = pdf;
        this.page = page;
        this.index = index;
    }

    public PDF getPDF() {
        return pdf;
    }

    /** The page's number (from 1). */
    public int getPageNumber() {
        return index + 1;
    }

    public float getWidth() {
        return getMediaBox().getWidth();
    }

    public float getHeight() {
        return getMediaBox().getHeight();
    }

    /** The page's box: left, bottom, right, top. */
    public float[] getBox() {
        PDRectangle box = getMediaBox();
        return new float[] { box.getLowerLeftX(), box.getLowerLeftY(), box.getUpperRightX(), box.getUpperRightY() };
    }

    PDRectangle getMediaBox() {
        PDRectangle box = page.getCropBox();
        return box != null ? box : page.getMediaBox();
    }

    /** The PDFBox page. */
    public PDPage getPDPage() {
        return page;
    }

    /** The index in the document (from 0). */
    public int getIndex() {
        return index;
    }
}
