/* Stand-in for the vendor's com.vue.exam.module.core.ui.components.dragdrop.VisualComponent: a component of a drag and drop canvas, laid out in design units and scaled by the runtime configuration. */
package com.vue.exam.module.core.ui.components.dragdrop;

import java.awt.BorderLayout;
import java.awt.Rectangle;

import javax.swing.JPanel;

import com.vue.exam.module.core.content.RuntimeConfiguration;

/**
 * A component placed on a {@link DragDropCanvas}. Its original bounds are in design units; the runtime
 * configuration scales them into its bounds. Subclasses build themselves from their content model.
 */
public abstract class VisualComponent extends JPanel {

    private RuntimeConfiguration runtimeConfiguration;
    private Rectangle originalBounds;
    private int zOrder;

    protected VisualComponent() {
        super(new BorderLayout());
        setOpaque(false);
    }

    /** Builds the component (border, bounds, colours, z-order) from its content model. */
    public abstract void buildComponentFromContentModel();

    protected abstract void applyBackgroundColor();

    protected abstract void applyBackgroundImage();

    protected abstract void applyBorder();

    protected abstract void applyBounds();

    protected abstract void applyZOrder();

    /** Applies a new runtime configuration: the bounds are scaled again. */
    protected void applyRuntimeConfiguration() {
        if (originalBounds != null) {
            scaleBounds();
        }
    }

    public RuntimeConfiguration getRuntimeConfiguration() {
        return runtimeConfiguration;
    }

    public void setRuntimeConfiguration(RuntimeConfiguration runtimeConfiguration) {
        this.runtimeConfiguration = runtimeConfiguration;
        if (runtimeConfiguration != null) {
            applyRuntimeConfiguration();
        }
    }

    public Rectangle getOriginalBounds() {
        return originalBounds == null ? null : new Rectangle(originalBounds);
    }

    public void setOriginalBounds(Rectangle bounds) {
        this.originalBounds = bounds == null ? null : new Rectangle(bounds);
    }

    /** Sets the bounds to the original bounds scaled by the runtime configuration. */
    public void scaleBounds() {
        if (originalBounds == null) {
            return;
        }
        RuntimeConfiguration rc = runtimeConfiguration;
        if (rc == null) {
            setBounds(originalBounds);
        } else {
            setBounds(rc.scale(originalBounds.x), rc.scale(originalBounds.y), rc.scale(originalBounds.width),
                    rc.scale(originalBounds.height));
        }
    }

    /** The layer of the component on the canvas (higher is above). */
    public int getZOrder() {
        return zOrder;
    }

    public void setZOrder(int zOrder) {
        this.zOrder = zOrder;
    }
}
