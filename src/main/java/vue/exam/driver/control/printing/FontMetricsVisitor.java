/*
 * Visitor over a component tree that passes the printer Graphics to every JTextPaneExtended it
 * meets, through setGraphicFontMetrics. Both callbacks return true for every component.
 */
package vue.exam.driver.control.printing;

import com.vue.core.ui.component.JTextPaneExtended;

import java.awt.Component;
import java.awt.Graphics;

import vue.exam.core.dispatch.Visitor;

final class FontMetricsVisitor implements Visitor<Component> {
    private final Graphics graphics;

    private FontMetricsVisitor(Graphics g) {
        this.graphics = g;
    }

    @Override
    public boolean enter(Component c) {
        // isAssignableFrom also matches subclasses of JTextPaneExtended.
        if (JTextPaneExtended.class.isAssignableFrom(c.getClass())) {
            ((JTextPaneExtended) c).setGraphicFontMetrics(this.graphics);
        }
        return true;
    }

    @Override
    public boolean leave(Component c) {
        return true;
    }

    /**
     * The BoxWindowShower argument is not used; this constructor only delegates to the private
     * one.
     */
    FontMetricsVisitor(Graphics graphics, BoxWindowShower accessTag) {
        this(graphics);
    }
}
