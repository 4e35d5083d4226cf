/* Stand-in for the vendor's com.vue.exam.mathequation.MathRenderer (the MathML renderer): a plain stand-in that shows the text of the presentation MathML on one line. */
package com.vue.exam.mathequation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

/**
 * Shows a formula. Stand-in for the MathML renderer: it keeps the presentation and content MathML and draws the
 * text of the presentation markup (tags removed) on one line.
 */
public class MathRenderer extends JComponent {

    private String presentationMathML = "";
    private String contentMathML = "";
    private String text = "";
    private int fontSize = 12;
    private int antiAliasFontSize = Integer.MAX_VALUE;
    private boolean autoAlign;
    private Color mathColor = Color.BLACK;
    private Color mathBackground;

    public MathRenderer() {
        setFont(new Font(Font.SERIF, Font.ITALIC, fontSize));
    }

    /** Sets the formula: its presentation and its content markup. */
    public void setMathML(String presentation, String content) {
        this.presentationMathML = presentation == null ? "" : presentation;
        this.contentMathML = content == null ? "" : content;
        this.text = textOf(presentationMathML);
        revalidate();
        repaint();
    }

    public String getPresentationMathML() {
        return presentationMathML;
    }

    public String getContentMathML() {
        return contentMathML;
    }

    /** The characters of the markup without tags, white space collapsed. */
    static String textOf(String markup) {
        return markup.replaceAll("(?s)<[^>]*>", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&amp;", "&").replaceAll("\\s+", " ").trim();
    }

    /** The renderer draws the formula itself, so its inner component is the renderer. */
    public void addInnerComponentMouseListener(java.awt.event.MouseListener listener) {
        addMouseListener(listener);
    }

    public void setFontSize(int size) {
        if (size > 0) {
            this.fontSize = size;
            setFont(getFont().deriveFont((float) size));
            revalidate();
            repaint();
        }
    }

    public int getFontSize() {
        return fontSize;
    }

    /** Text from this size up is drawn anti-aliased. */
    public void setAntiAliasFontSize(int size) {
        this.antiAliasFontSize = size;
        repaint();
    }

    /** Whether the formula aligns its middle with the text line's baseline. */
    public void setAutoAlign(boolean autoAlign) {
        this.autoAlign = autoAlign;
    }

    public void setMathColor(Color color) {
        this.mathColor = color == null ? Color.BLACK : color;
        repaint();
    }

    public void setMathBackground(Color color) {
        this.mathBackground = color;
        repaint();
    }

    @Override
    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        FontMetrics fm = getFontMetrics(getFont());
        return new Dimension(Math.max(1, fm.stringWidth(text) + 2), fm.getHeight());
    }

    @Override
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    @Override
    public float getAlignmentY() {
        if (!autoAlign) {
            return super.getAlignmentY();
        }
        FontMetrics fm = getFontMetrics(getFont());
        return fm.getHeight() == 0 ? 0.5f : fm.getAscent() / (float) fm.getHeight();
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            if (mathBackground != null) {
                g2.setColor(mathBackground);
                g2.fillRect(0, 0, getWidth(), getHeight());
            }
            if (fontSize >= antiAliasFontSize) {
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            }
            g2.setFont(getFont());
            g2.setColor(mathColor);
            g2.drawString(text, 1, g2.getFontMetrics().getAscent());
        } finally {
            g2.dispose();
        }
    }
}
