/* Stand-in for the vendor's com.vue.exam.driver.ui.swing.text.StyledTextDocument: a styled document that knows its output medium and zooms its font sizes. */
package com.vue.exam.driver.ui.swing.text;

import java.awt.Color;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.rtf.RTFEditorKit;

import com.vue.core.ui.util.Media;

/**
 * A styled document for item text. It knows the medium it is shown on and a zoom factor; font sizes are kept
 * unzoomed in the {@link StyledTextConstants#BASE_FONT_SIZE_KEY} attribute and {@link #applyZoomFactor(Double)}
 * sets every run to its base size times the zoom factor times the medium's resolution over 96 dpi.
 */
public class StyledTextDocument extends DefaultStyledDocument {

    private Media media = Media.DEFAULT_SCREEN;
    private double zoomFactor = 1.0;
    private FontDescriptor defaultFont;
    private Integer baseDefaultSize;

    /** A document with the text: RTF when it starts with "{\rtf", plain text otherwise. */
    public StyledTextDocument(String text) throws IOException, BadLocationException {
        if (text != null && !text.isEmpty()) {
            if (text.startsWith("{\\rtf")) {
                new RTFEditorKit().read(new StringReader(text), this, 0);
            } else {
                insertString(0, text, null);
            }
        }
    }

    public Media getMedia() {
        return media;
    }

    public void setMedia(Media media) {
        this.media = media == null ? Media.DEFAULT_SCREEN : media;
    }

    public double getZoomFactor() {
        return zoomFactor;
    }

    public void setZoomFactor(double zoomFactor) {
        if (zoomFactor <= 0) {
            throw new IllegalArgumentException("zoom factor must be positive: " + zoomFactor);
        }
        this.zoomFactor = zoomFactor;
    }

    public FontDescriptor getDefaultFont() {
        return defaultFont;
    }

    /** Sets the font of text without a font of its own (the document's default style). */
    public void setDefaultFont(FontDescriptor font) {
        this.defaultFont = font;
        Style style = getStyle(StyleContext.DEFAULT_STYLE);
        if (font != null && style != null) {
            StyleConstants.setFontFamily(style, font.getFamily());
            StyleConstants.setBold(style, (font.getStyle() & java.awt.Font.BOLD) != 0);
            StyleConstants.setItalic(style, (font.getStyle() & java.awt.Font.ITALIC) != 0);
            baseDefaultSize = font.getSize();
            StyleConstants.setFontSize(style, scaled(font.getSize()));
        }
    }

    private int scaled(int baseSize) {
        double dpiRatio = media.getDPI() / (double) Media.DEFAULT_SCREEN.getDPI();
        return Math.max(1, (int) Math.round(baseSize * zoomFactor * dpiRatio));
    }

    /**
     * Sets every font size to its base size zoomed by the factor (null: the factor set with
     * {@link #setZoomFactor(double)}) and the medium.
     */
    public void applyZoomFactor(Double factor) {
        if (factor != null) {
            setZoomFactor(factor);
        }
        writeLock();
        try {
            if (baseDefaultSize != null) {
                Style style = getStyle(StyleContext.DEFAULT_STYLE);
                if (style != null) {
                    StyleConstants.setFontSize(style, scaled(baseDefaultSize));
                }
            }
        } finally {
            writeUnlock();
        }
        List<int[]> runs = new ArrayList<>();
        ElementIterator it = new ElementIterator(this);
        Element e;
        while ((e = it.next()) != null) {
            if (!e.isLeaf()) {
                continue;
            }
            AttributeSet attrs = e.getAttributes();
            Object base = attrs.getAttribute(StyledTextConstants.BASE_FONT_SIZE_KEY);
            Integer baseSize = base instanceof Integer ? (Integer) base
                    : attrs.isDefined(StyleConstants.FontSize) ? (Integer) attrs.getAttribute(StyleConstants.FontSize)
                    : null;
            int start = e.getStartOffset();
            int end = Math.min(e.getEndOffset(), getLength());
            if (baseSize != null && end > start) {
                runs.add(new int[] { start, end - start, baseSize });
            }
        }
        for (int[] run : runs) {
            SimpleAttributeSet update = new SimpleAttributeSet();
            update.addAttribute(StyledTextConstants.BASE_FONT_SIZE_KEY, Integer.valueOf(run[2]));
            StyleConstants.setFontSize(update, scaled(run[2]));
            setCharacterAttributes(run[0], run[1], update, false);
        }
    }

    /** Gives the text between the offsets the background colour (a highlight from a colour change). */
    public void applyHighlightBackgroundColorDecoration(int start, int end, Color color) {
        int from = Math.max(0, Math.min(start, getLength()));
        int to = Math.max(from, Math.min(end, getLength()));
        if (to > from) {
            SimpleAttributeSet attrs = new SimpleAttributeSet();
            StyleConstants.setBackground(attrs, color);
            setCharacterAttributes(from, to - from, attrs, false);
        }
    }
}
