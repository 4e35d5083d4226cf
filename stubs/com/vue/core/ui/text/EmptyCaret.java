/* Stand-in for the vendor's com.vue.core.ui.text.EmptyCaret: a caret for read-only text that is neither drawn nor shows a selection. */
package com.vue.core.ui.text;

import java.awt.Graphics;

import javax.swing.text.DefaultCaret;

/** A caret for read-only text: never drawn, never shows a selection and never scrolls the view. */
public class EmptyCaret extends DefaultCaret {

    public EmptyCaret() {
        setUpdatePolicy(NEVER_UPDATE);
    }

    @Override
    public void paint(Graphics g) {
        // never drawn
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public boolean isSelectionVisible() {
        return false;
    }
}
