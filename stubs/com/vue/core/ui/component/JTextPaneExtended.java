/* Stand-in for the vendor's com.vue.core.ui.component.JTextPaneExtended: a JTextPane with anti-aliasing, printer font metrics and a focus indicator. */
package com.vue.core.ui.component;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JTextPane;

/**
 * A text pane that can paint anti-aliased, shows a focus indicator and, while printing, measures its text
 * with the font metrics of the printer's graphics.
 */
public class JTextPaneExtended extends JTextPane implements FocusBorderedComponent, ExtendedPainting {

    private Graphics metricsGraphics;
    private FocusBorderStrategy focusBorderStrategy = new FocusBorderStrategy(this);

    /** Measures the text with the font metrics of this graphics (null: the screen's). */
    public void setGraphicFontMetrics(Graphics graphics) {
        this.metricsGraphics = graphics;
    }

    @Override
    public FontMetrics getFontMetrics(Font font) {
        if (metricsGraphics != null) {
            return metricsGraphics.getFontMetrics(font);
        }
        return super.getFontMetrics(font);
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
        if (focusBorderStrategy != null) {
            focusBorderStrategy.paintFocusIndicator(g);
        }
    }
}
