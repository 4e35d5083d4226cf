/* Stand-in for the vendor's com.vue.core.ui.component.JLabelExtended: a JLabel with anti-aliasing, an optional underline and a focus indicator. */
package com.vue.core.ui.component;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JLabel;

/** A label that can paint its text anti-aliased and underlined, and shows a focus indicator. */
public class JLabelExtended extends JLabel implements FocusBorderedComponent, ExtendedPainting {

    private boolean underlineEnabled;
    private FocusBorderStrategy focusBorderStrategy = new FocusBorderStrategy(this);

    /** Underlines the label's text (as a link under the mouse). */
    public void setUnderlineEnabled(boolean enabled) {
        this.underlineEnabled = enabled;
        repaint();
    }

    @Override
    public FocusBorderStrategy getFocusBorderStrategy() {
        return focusBorderStrategy;
    }

    @Override
    public void setFocusBorderStrategy(FocusBorderStrategy strategy) {
        this.focusBorderStrategy = strategy;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        ExtendedPainting.applyAntiAliasing(g, isAntiAliasingEnabled());
        super.paintComponent(g);
        String text = getText();
        if (underlineEnabled && text != null && !text.isEmpty()) {
            FontMetrics fm = g.getFontMetrics(getFont());
            Insets in = getInsets();
            int textWidth = Math.min(fm.stringWidth(text), getWidth() - in.left - in.right);
            int iconWidth = getIcon() == null ? 0 : getIcon().getIconWidth() + getIconTextGap();
            int x = in.left + iconWidth;
            int y = (getHeight() + fm.getAscent() - fm.getDescent()) / 2 + 1;
            g.setColor(getForeground());
            g.drawLine(x, y, x + textWidth, y);
        }
        if (focusBorderStrategy != null) {
            focusBorderStrategy.paintFocusIndicator(g);
        }
    }
}
