/* Stand-in for BFO's (faceless) PDF library class org.faceless.pdf2.PageExtractor: the text of one PDF page; hands on to Apache PDFBox's text stripper. */
package org.faceless.pdf2;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

/** Extracts the text of one page (with PDFBox's text stripper), line by line. */
public class PageExtractor {

    /** One line of text of the page and its box in PDF points (origin at the page's top left). */
    public static class Text {

        private final String text;
        private final PDFPage page;
        private final Rectangle2D bounds;

        Text(String text, PDFPage page, Rectangle2D bounds) {
            this.text = text;
            this.page = page;
            this.bounds = bounds;
        }

        public String getText() {
            return text;
        }

        public PDFPage getPage() {
            return page;
        }

        public Rectangle2D getBounds() {
            return (Rectangle2D) bounds.clone();
        }

        @Override
        public String toString() {
            return text;
        }
    }

    private final PDFPage page;
    private List<Text> texts;

    PageExtractor(PDFPage page) {
        this.page = page;
    }

    public PDFPage getPage() {
        return page;
    }

    /** The lines of text of the page (read once, then kept). */
    public synchronized Collection<Text> getTextUnordered() {
        if (texts == null) {
            texts = extract();
        }
        return Collections.unmodifiableList(texts);
    }

    private List<Text> extract() {
        final List<Text> result = new ArrayList<>();
        PDF pdf = page.getPDF();
        synchronized (pdf) {
            try {
                PDFTextStripper stripper = new PDFTextStripper() {
                    @Override
                    protected void writeString(String line, List<TextPosition> positions) {
                        if (line.trim().isEmpty() || positions.isEmpty()) {
                            return;
                        }
                        float minX = Float.MAX_VALUE;
                        float minY = Float.MAX_VALUE;
                        float maxX = -Float.MAX_VALUE;
                        float maxY = -Float.MAX_VALUE;
                        for (TextPosition p : positions) {
                            minX = Math.min(minX, p.getXDirAdj());
                            maxX = Math.max(maxX, p.getXDirAdj() + p.getWidthDirAdj());
                            minY = Math.min(minY, p.getYDirAdj() - p.getHeightDir());
                            maxY = Math.max(maxY, p.getYDirAdj());
                        }
                        result.add(new Text(line, page, new Rectangle2D.Float(minX, minY, maxX - minX, maxY - minY)));
                    }
                };
                stripper.setStartPage(page.getPageNumber());
                stripper.setEndPage(page.getPageNumber());
                stripper.writeText(pdf.getDocument(), new StringWriter());
            } catch (IOException e) {
                throw new IllegalStateException("cannot read the text of page " + page.getPageNumber(), e);
            }
        }
        return result;
    }
}
