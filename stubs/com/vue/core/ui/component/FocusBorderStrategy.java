/* Stand-in for the vendor's com.vue.core.ui.component.FocusBorderStrategy: decides whether a component shows its focus indicator and paints it. */
package com.vue.core.ui.component;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Decides, following a {@link FocusIndicatorPolicy}, whether a component takes the keyboard focus and
 * paints a dotted focus indicator around it while it has the focus (repainting it when the focus comes and goes).
 */
public class FocusBorderStrategy {

    private static final Stroke DOTTED = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f,
            new float[] { 1f, 1f }, 0f);

    private final JComponent component;
    private FocusIndicatorPolicy policy = FocusIndicatorPolicy.SHOW_DEFAULT;
    private Color focusColor;

    public FocusBorderStrategy(JComponent component) {
        if (component == null) {
            throw new IllegalArgumentException("component must not be null");
        }
        this.component = component;
        component.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                component.repaint();
            }

            @Override
            public void focusLost(FocusEvent e) {
                component.repaint();
            }
        });
    }

    public void setPolicy(FocusIndicatorPolicy policy) {
        this.policy = policy == null ? FocusIndicatorPolicy.SHOW_DEFAULT : policy;
        component.repaint();
    }

    /** Sets the colour of the focus indicator (null: the look and feel's focus colour). */
    public void applyFocusColor(Color color) {
        this.focusColor = color;
        component.repaint();
    }

    public Color getFocusColor() {
        if (focusColor != null) {
            return focusColor;
        }
        Color c = UIManager.getColor("Button.focus");
        return c != null ? c : component.getForeground();
    }

    /**
     * Whether the component may take the keyboard focus: always for {@link FocusIndicatorPolicy#SHOW_DEFAULT},
     * only when an assistive technology is configured or the driver's accessibility switch
     * ({@code vue.exam.accessibility}) is on for {@link FocusIndicatorPolicy#SHOW_WHEN_ACCESSIBLE}.
     */
    public boolean isFocusable() {
        return policy == FocusIndicatorPolicy.SHOW_DEFAULT || isAccessibilityActive();
    }

    /** Whether the indicator is shown now. */
    public boolean isIndicatorShown() {
        return component.isFocusOwner() && isFocusable();
    }

    /** Paints the dotted indicator along the inside of the component's bounds when it is shown. */
    public void paintFocusIndicator(Graphics g) {
        if (!isIndicatorShown() || component.getWidth() < 2 || component.getHeight() < 2) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setColor(getFocusColor());
            g2.setStroke(DOTTED);
            g2.drawRect(0, 0, component.getWidth() - 1, component.getHeight() - 1);
        } finally {
            g2.dispose();
        }
    }

    static boolean isAccessibilityActive() {
        String technologies = System.getProperty("javax.accessibility.assistive_technologies");
        return technologies != null && !technologies.trim().isEmpty() || Boolean.getBoolean("vue.exam.accessibility");
    }
}
