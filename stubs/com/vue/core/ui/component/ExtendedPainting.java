/* Stand-in for the painting support that the vendor's com.vue.core.ui.component.J*Extended components share (anti-aliased text). */
package com.vue.core.ui.component;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

/**
 * Painting support shared by the extended components: whether their text is painted anti-aliased (kept as a
 * client property of the component).
 */
interface ExtendedPainting {

    /** The client property that holds whether anti-aliasing is enabled. */
    String ANTI_ALIASING = "antiAliasingEnabled";

    default boolean isAntiAliasingEnabled() {
        return Boolean.TRUE.equals(((JComponent) this).getClientProperty(ANTI_ALIASING));
    }

    default void setAntiAliasingEnabled(boolean enabled) {
        ((JComponent) this).putClientProperty(ANTI_ALIASING, enabled);
        ((JComponent) this).repaint();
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
