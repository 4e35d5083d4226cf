/* Stand-in for the vendor's com.vue.core.ui.component.InvisibleCaret: a caret that keeps track of the position but is never painted. */
package com.vue.core.ui.component;

import java.awt.Graphics;

import javax.swing.text.DefaultCaret;

/** A caret that moves and selects like the default one but is never drawn. */
public class InvisibleCaret extends DefaultCaret {

    @Override
    public void paint(Graphics g) {
        // never drawn
    }

    @Override
    public boolean isVisible() {
        return false;
    }
}
