/* Stand-in for the vendor's com.vue.core.ui.component.JTextAreaExtended: a JTextArea with optional anti-aliased text. */
package com.vue.core.ui.component;

import java.awt.Graphics;

import javax.swing.JTextArea;

/** A text area that can paint its text anti-aliased. */
public class JTextAreaExtended extends JTextArea {

    private boolean antiAliasingEnabled;

    public boolean isAntiAliasingEnabled() {
        return antiAliasingEnabled;
    }

    public void setAntiAliasingEnabled(boolean enabled) {
        this.antiAliasingEnabled = enabled;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        ExtendedPainting.applyAntiAliasing(g, antiAliasingEnabled);
        super.paintComponent(g);
    }
}
