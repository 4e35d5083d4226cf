/* Stand-in for BFO's (faceless) PDF library class org.faceless.pdf2.PDFAction: an action of a PDF (e.g. a link's go-to). */
package org.faceless.pdf2;

/**
 * An action of a PDF. Types: "GoTo" (coordinates x, y, zoom), "GoToFit", "GoToFitH" (y), "GoToFitV" (x),
 * "GoToFitR" (left, bottom, right, top), "Named:NextPage", "Named:PrevPage", "Named:FirstPage",
 * "Named:LastPage" and "URL". Coordinates are in PDF points; an unknown value is NaN.
 */
public class PDFAction {

    private final String type;
    private final PDFPage page;
    private final float[] coordinates;
    private final String url;

    public PDFAction(String type, PDFPage page, float[] coordinates) {
        this(type, page, coordinates, null);
    }

    public PDFAction(String type, PDFPage page, float[] coordinates, String url) {
        if (type == null) {
            throw new IllegalArgumentException("type must not be null");
        }
        this.type = type;
        this.page = page;
        this.coordinates = coordinates == null ? null : coordinates.clone();
        this.url = url;
    }

    public String getType() {
        return type;
    }

    /** The target page of a go-to action, or null. */
    public PDFPage getPage() {
        return page;
    }

    public float[] getGoToCoordinates() {
        return coordinates == null ? null : coordinates.clone();
    }

    public String getURL() {
        return url;
    }

    @Override
    public String toString() {
        return type + (page == null ? "" : " page " + page.getPageNumber());
    }
}
