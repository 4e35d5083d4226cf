/* Stand-in for the vendor's com.vue.exam.driver.ui.swing.text.ApplyFormatting: applies an item text's formatting runs (TEXT_FORMATTING) to its styled document. */
package com.vue.exam.driver.ui.swing.text;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import com.vue.core.ui.util.Media;

import vue.exam.driver.ui.swing.text.zoom.ZoomFactor;

/**
 * Applies the formatting of an item text to its document. The formatting is UTF-8 text of runs separated by
 * ';' or line breaks; a run is {@code start length key=value ...} (offsets in characters) with the keys
 * {@code b}, {@code i}, {@code u}, {@code s} (bold, italic, underline, strike-through: 1 or 0), {@code face}
 * (font family, '_' for a space), {@code size} (unzoomed points), {@code fg} and {@code bg} (colours as
 * #RRGGBB) and {@code align} (left, center, right, justified; for the run's paragraphs). Unknown keys are
 * ignored; a malformed run fails with IllegalArgumentException.
 */
public class ApplyFormatting {

    private Media media = Media.DEFAULT_SCREEN;
    private ZoomFactor zoomFactor;
    private FontDescriptor defaultFont;

    public Media getMedia() {
        return media;
    }

    public void setMedia(Media media) {
        this.media = media == null ? Media.DEFAULT_SCREEN : media;
    }

    public ZoomFactor getZoomFactor() {
        return zoomFactor;
    }

    /** The zoom factor of the font sizes (null: unzoomed). */
    public void setZoomFactor(ZoomFactor zoomFactor) {
        this.zoomFactor = zoomFactor;
    }

    public FontDescriptor getDefaultFont() {
        return defaultFont;
    }

    /** The font the whole text gets before the runs are applied (null: none). */
    public void setDefaultFont(FontDescriptor defaultFont) {
        this.defaultFont = defaultFont;
    }

    /**
     * Applies the formatting runs to the document.
     *
     * @param formatting the runs (null or empty: none)
     * @param document the document of the text
     * @param defaultForeground the text colour where nothing else gives one
     * @param foreground the colour replacing the runs' colours when a colour scheme is active (background not
     *        null) or colours are forced; otherwise the colour of runs without one (may be null)
     * @param background the colour scheme's background: run backgrounds are replaced by it (null: the runs keep
     *        their own)
     * @param forceForeground whether every run gets {@code foreground} even without a colour scheme
     * @param leftToRight the direction of the paragraphs
     */
    public void applyFormatting(byte[] formatting, StyledTextDocument document, Color defaultForeground,
            Color foreground, Color background, boolean forceForeground, boolean leftToRight) {
        if (document == null) {
            throw new IllegalArgumentException("document must not be null");
        }
        int length = document.getLength();
        boolean replaceColors = background != null || forceForeground;
        Color textColor = foreground != null ? foreground : defaultForeground;

        SimpleAttributeSet all = new SimpleAttributeSet();
        if (defaultFont != null) {
            StyleConstants.setFontFamily(all, defaultFont.getFamily());
            StyleConstants.setBold(all, (defaultFont.getStyle() & Font.BOLD) != 0);
            StyleConstants.setItalic(all, (defaultFont.getStyle() & Font.ITALIC) != 0);
            setSize(all, defaultFont.getSize());
        }
        if (textColor != null) {
            StyleConstants.setForeground(all, textColor);
        }
        if (background != null) {
            StyleConstants.setBackground(all, background);
        }
        if (length > 0 && all.getAttributeCount() > 0) {
            document.setCharacterAttributes(0, length, all, false);
        }
        SimpleAttributeSet direction = new SimpleAttributeSet();
        direction.addAttribute(TextAttribute.RUN_DIRECTION,
                leftToRight ? TextAttribute.RUN_DIRECTION_LTR : TextAttribute.RUN_DIRECTION_RTL);
        document.setParagraphAttributes(0, length, direction, false);

        if (formatting == null || formatting.length == 0) {
            return;
        }
        for (String run : new String(formatting, StandardCharsets.UTF_8).split("[;\\r\\n]+")) {
            run = run.trim();
            if (!run.isEmpty()) {
                applyRun(run, document, replaceColors, background);
            }
        }
    }

    private void applyRun(String run, StyledTextDocument document, boolean replaceColors, Color background) {
        String[] parts = run.split("\\s+");
        if (parts.length < 2) {
            throw new IllegalArgumentException("formatting run without start and length: " + run);
        }
        int start;
        int length;
        try {
            start = Integer.parseInt(parts[0]);
            length = Integer.parseInt(parts[1]);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("bad formatting run: " + run, e);
        }
        int docLength = document.getLength();
        if (start < 0 || length < 0 || start > docLength) {
            throw new IllegalArgumentException("formatting run outside the text: " + run);
        }
        length = Math.min(length, docLength - start);
        SimpleAttributeSet chars = new SimpleAttributeSet();
        SimpleAttributeSet paragraph = new SimpleAttributeSet();
        for (int i = 2; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq <= 0) {
                throw new IllegalArgumentException("bad formatting attribute '" + parts[i] + "' in " + run);
            }
            String key = parts[i].substring(0, eq).toLowerCase(Locale.ENGLISH);
            String value = parts[i].substring(eq + 1);
            switch (key) {
                case "b":
                    StyleConstants.setBold(chars, flag(value));
                    break;
                case "i":
                    StyleConstants.setItalic(chars, flag(value));
                    break;
                case "u":
                    StyleConstants.setUnderline(chars, flag(value));
                    break;
                case "s":
                    StyleConstants.setStrikeThrough(chars, flag(value));
                    break;
                case "face":
                    StyleConstants.setFontFamily(chars, value.replace('_', ' '));
                    break;
                case "size":
                    setSize(chars, Integer.parseInt(value));
                    break;
                case "fg":
                    if (!replaceColors) {
                        StyleConstants.setForeground(chars, Color.decode(value));
                    }
                    break;
                case "bg":
                    if (background == null) {
                        StyleConstants.setBackground(chars, Color.decode(value));
                    }
                    break;
                case "align":
                    StyleConstants.setAlignment(paragraph, alignment(value));
                    break;
                default:
                    break;
            }
        }
        if (length > 0 && chars.getAttributeCount() > 0) {
            document.setCharacterAttributes(start, length, chars, false);
        }
        if (paragraph.getAttributeCount() > 0) {
            document.setParagraphAttributes(start, length, paragraph, false);
        }
    }

    private void setSize(SimpleAttributeSet attrs, int baseSize) {
        double zoom = zoomFactor == null ? 1.0 : zoomFactor.getFactor();
        double dpiRatio = media.getDPI() / (double) Media.DEFAULT_SCREEN.getDPI();
        attrs.addAttribute(StyledTextConstants.BASE_FONT_SIZE_KEY, Integer.valueOf(baseSize));
        StyleConstants.setFontSize(attrs, Math.max(1, (int) Math.round(baseSize * zoom * dpiRatio)));
    }

    private static boolean flag(String value) {
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    private static int alignment(String value) {
        switch (value.toLowerCase(Locale.ENGLISH)) {
            case "center":
                return StyleConstants.ALIGN_CENTER;
            case "right":
                return StyleConstants.ALIGN_RIGHT;
            case "justified":
                return StyleConstants.ALIGN_JUSTIFIED;
            case "left":
                return StyleConstants.ALIGN_LEFT;
            default:
                throw new IllegalArgumentException("unknown alignment: " + value);
        }
    }
}
