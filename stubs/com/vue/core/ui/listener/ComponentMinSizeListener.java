/* Stand-in for the vendor's com.vue.core.ui.listener.ComponentMinSizeListener: keeps a resized component at least at its minimum size. */
package com.vue.core.ui.listener;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Grows a component back to its minimum size when it is resized below it. */
public class ComponentMinSizeListener extends ComponentAdapter {

    @Override
    public void componentResized(ComponentEvent e) {
        Component c = e.getComponent();
        Dimension min = c.getMinimumSize();
        Dimension size = c.getSize();
        if (min != null && (size.width < min.width || size.height < min.height)) {
            c.setSize(Math.max(size.width, min.width), Math.max(size.height, min.height));
        }
    }
}
