/* Stand-in for the vendor's com.vue.exam.module.core.ui.components.dragdrop.Token: a draggable label held by a token source. */
package com.vue.exam.module.core.ui.components.dragdrop;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.UIManager;

/** A label the candidate drags between {@link TokenSource token sources}; it can be highlighted. */
public abstract class Token extends Label {

    private String ident;
    private int sequence;
    private TokenSource tokenHolder;
    private boolean highlighted;
    private Color highlightColor;

    public String getIdent() {
        return ident;
    }

    public void setIdent(String ident) {
        this.ident = ident;
    }

    /** The token's position in its authored order. */
    public int getSequence() {
        return sequence;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence == null ? 0 : sequence;
    }

    /** The source that holds the token (null while it is dragged). */
    public TokenSource getTokenHolder() {
        return tokenHolder;
    }

    public void setTokenHolder(TokenSource tokenHolder) {
        this.tokenHolder = tokenHolder;
    }

    /** Shows or hides the selection outline. */
    public void showHighlight(boolean show) {
        this.highlighted = show;
        repaint();
    }

    public void setHighlightColor(Color color) {
        this.highlightColor = color;
        repaint();
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        if (highlighted && getWidth() > 3 && getHeight() > 3) {
            Graphics2D g2 = (Graphics2D) g.create();
            try {
                Color c = highlightColor != null ? highlightColor : UIManager.getColor("List.selectionBackground");
                g2.setColor(c != null ? c : Color.BLUE);
                g2.setStroke(new BasicStroke(2f));
                g2.drawRect(1, 1, getWidth() - 3, getHeight() - 3);
            } finally {
                g2.dispose();
            }
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + ident + ", " + sequence + "]";
    }
}
