/* Stand-in for the vendor's com.vue.core.ui.component.JButtonExtended: a JButton with optional anti-aliased text. */
package com.vue.core.ui.component;

import java.awt.Graphics;

import javax.swing.JButton;

/** A button that can paint its text anti-aliased. */
public class JButtonExtended extends JButton implements ExtendedPainting {

    public JButtonExtended() {
        super();
    }

    public JButtonExtended(String text) {
        super(text);
    }

    @Override
    protected void paintComponent(Graphics g) {
        ExtendedPainting.applyAntiAliasing(g, isAntiAliasingEnabled());
        super.paintComponent(g);
    }
}
