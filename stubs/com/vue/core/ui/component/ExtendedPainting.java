/* Stand-in for the painting support that the vendor's com.vue.core.ui.component.J*Extended components share (anti-aliased text). */
package com.vue.core.ui.component;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/** Painting support shared by the extended components. */
final class ExtendedPainting {

    private ExtendedPainting() {
    }

    /** Turns text and shape anti-aliasing on for the graphics when enabled. */
    static void applyAntiAliasing(Graphics g, boolean enabled) {
        if (enabled && g instanceof Graphics2D) {
            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
    }
}
