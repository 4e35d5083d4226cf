/* Stand-in for the vendor's com.vue.exam.module.core.ui.components.dragdrop.DragDropCanvas: the canvas of a drag and drop item, holding wells, labels and tokens under a drag layer. */
package com.vue.exam.module.core.ui.components.dragdrop;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLayeredPane;

import com.vue.core.content.ContentNode;
import com.vue.exam.module.core.content.RuntimeConfiguration;
import com.vue.exam.module.core.ui.components.dragdrop.content.DragDropAttributeKey;
import com.vue.exam.module.services.ResourceLocator;

/**
 * The canvas of a drag and drop item: visual components placed by their bounds on the layer of their z-order,
 * and the {@link DragLayer} over all of them.
 */
public class DragDropCanvas extends JLayeredPane {

    private final DragLayer dragLayer;
    private List<VisualComponent> visualComponents = new ArrayList<>();
    private RuntimeConfiguration runtimeConfiguration;
    private ResourceLocator resourceLocator;

    public DragDropCanvas(DragLayer dragLayer) {
        if (dragLayer == null) {
            throw new IllegalArgumentException("dragLayer must not be null");
        }
        this.dragLayer = dragLayer;
        dragLayer.setCanvas(this);
        add(dragLayer, JLayeredPane.DRAG_LAYER);
    }

    /** Applies the canvas settings (background colour) and keeps the configuration and locator. */
    public void initialize(ContentNode attributes, RuntimeConfiguration runtimeConfiguration,
            ResourceLocator resourceLocator) {
        this.runtimeConfiguration = runtimeConfiguration;
        this.resourceLocator = resourceLocator;
        Object background = attributes == null ? null : attributes.getAttribute(DragDropAttributeKey.BACKGROUND_COLOR);
        if (background instanceof Color) {
            setBackground((Color) background);
            setOpaque(true);
        }
    }

    public RuntimeConfiguration getRuntimeConfiguration() {
        return runtimeConfiguration;
    }

    /** Places the component on the canvas, on the layer of its z-order. */
    public void addVisualComponent(VisualComponent component) {
        add(component, Integer.valueOf(component.getZOrder()));
    }

    /** All visual components of the item (also those held by wells), which get every new configuration. */
    public void setVisualComponents(List<VisualComponent> components) {
        this.visualComponents = new ArrayList<>(components);
    }

    /** Applies the configuration to all visual components and recomputes the preferred size. */
    public void setRuntimeConfiguration(RuntimeConfiguration runtimeConfiguration) {
        this.runtimeConfiguration = runtimeConfiguration;
        for (VisualComponent component : visualComponents) {
            component.setRuntimeConfiguration(runtimeConfiguration);
        }
        calcPreferredSize();
        revalidate();
        repaint();
    }

    /** Sets the preferred size to hold the bounds of every component placed on the canvas. */
    public void calcPreferredSize() {
        int width = 0;
        int height = 0;
        for (Component c : getComponents()) {
            if (c != dragLayer) {
                Rectangle b = c.getBounds();
                width = Math.max(width, b.x + b.width);
                height = Math.max(height, b.y + b.height);
            }
        }
        setPreferredSize(new Dimension(width, height));
    }

    public void setInputEnabled(boolean enabled) {
        dragLayer.setInputEnabled(enabled);
    }

    /** The token sources placed on the canvas. */
    public List<TokenSource> getTokenSources() {
        List<TokenSource> sources = new ArrayList<>();
        for (Component c : getComponents()) {
            if (c instanceof TokenSource) {
                sources.add((TokenSource) c);
            }
        }
        return sources;
    }

    /** The token source at the point of the canvas, or null. */
    public TokenSource getTokenSourceAt(Point point) {
        for (TokenSource source : getTokenSources()) {
            if (source.getBounds().contains(point)) {
                return source;
            }
        }
        return null;
    }

    @Override
    public void doLayout() {
        dragLayer.setBounds(0, 0, getWidth(), getHeight());
    }
}
