/* Stand-in for the vendor's com.vue.core.ui.component.JToggleButtonExtended: a JToggleButton with optional anti-aliased text. */
package com.vue.core.ui.component;

import java.awt.Graphics;

import javax.swing.JToggleButton;

/** A toggle button that can paint its text anti-aliased. */
public class JToggleButtonExtended extends JToggleButton implements ExtendedPainting {

    @Override
    protected void paintComponent(Graphics g) {
        ExtendedPainting.applyAntiAliasing(g, isAntiAliasingEnabled());
        super.paintComponent(g);
    }
}
