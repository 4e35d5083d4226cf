/* Stand-in for the vendor's com.vue.core.ui.component.JButtonExtended: a JButton with optional anti-aliased text. */
package com.vue.core.ui.component;

import java.awt.Graphics;

import javax.swing.JButton;

/** A button that can paint its text anti-aliased. */
public class JButtonExtended extends JButton {

    private boolean antiAliasingEnabled;

    public JButtonExtended() {
        super();
    }

    public JButtonExtended(String text) {
        super(text);
    }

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
