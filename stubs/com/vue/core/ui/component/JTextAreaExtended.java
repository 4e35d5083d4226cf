/* Stand-in for the vendor's com.vue.core.ui.component.JTextAreaExtended: a JTextArea with optional anti-aliased text. */
package com.vue.core.ui.component;

import java.awt.Graphics;

import javax.swing.JTextArea;

/** A text area that can paint its text anti-aliased. */
public class JTextAreaExtended extends JTextArea implements ExtendedPainting {

    @Override
    protected void paintComponent(Graphics g) {
        ExtendedPainting.applyAntiAliasing(g, isAntiAliasingEnabled());
        super.paintComponent(g);
    }
}
