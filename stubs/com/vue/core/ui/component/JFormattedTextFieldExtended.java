/* Stand-in for the vendor's com.vue.core.ui.component.JFormattedTextFieldExtended: a JFormattedTextField with optional anti-aliased text. */
package com.vue.core.ui.component;

import java.awt.Graphics;

import javax.swing.JFormattedTextField;

/** A formatted text field that can paint its text anti-aliased. */
public class JFormattedTextFieldExtended extends JFormattedTextField implements ExtendedPainting {

    @Override
    protected void paintComponent(Graphics g) {
        ExtendedPainting.applyAntiAliasing(g, isAntiAliasingEnabled());
        super.paintComponent(g);
    }
}
