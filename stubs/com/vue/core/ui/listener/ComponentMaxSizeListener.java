/* Stand-in for the vendor's com.vue.core.ui.listener.ComponentMaxSizeListener: keeps a resized component at most at its maximum size. */
package com.vue.core.ui.listener;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Shrinks a component back to its maximum size when it is resized beyond it. */
public class ComponentMaxSizeListener extends ComponentAdapter {

    @Override
    public void componentResized(ComponentEvent e) {
        Component c = e.getComponent();
        Dimension max = c.getMaximumSize();
        Dimension size = c.getSize();
        if (max != null && (size.width > max.width || size.height > max.height)) {
            c.setSize(Math.min(size.width, max.width), Math.min(size.height, max.height));
        }
    }
}
