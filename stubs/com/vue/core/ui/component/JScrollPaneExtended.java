/* Stand-in for the vendor's com.vue.core.ui.component.JScrollPaneExtended: a JScrollPane that can take its view's size as its preferred size. */
package com.vue.core.ui.component;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JScrollPane;

/** A scroll pane whose preferred size can follow the preferred size of its view. */
public class JScrollPaneExtended extends JScrollPane {

    private boolean useComponentSize;

    public JScrollPaneExtended() {
        super();
    }

    public JScrollPaneExtended(Component view) {
        super(view);
    }

    /** When set, the preferred size is the view's preferred size plus the pane's insets. */
    public void setUseComponentSize(boolean useComponentSize) {
        this.useComponentSize = useComponentSize;
        revalidate();
    }

    @Override
    public Dimension getPreferredSize() {
        Component view = getViewport() == null ? null : getViewport().getView();
        if (!useComponentSize || isPreferredSizeSet() || view == null) {
            return super.getPreferredSize();
        }
        Dimension size = view.getPreferredSize();
        Insets in = getInsets();
        return new Dimension(size.width + in.left + in.right, size.height + in.top + in.bottom);
    }
}
