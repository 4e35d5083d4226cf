/* Stand-in for the vendor's com.vue.core.ui.component.JToggleButtonExtended: a JToggleButton with optional anti-aliased text. */
package com.vue.core.ui.component;

import java.awt.Graphics;

import javax.swing.JToggleButton;

/** A toggle button that can paint its text anti-aliased. */
public class JToggleButtonExtended extends JToggleButton {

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
