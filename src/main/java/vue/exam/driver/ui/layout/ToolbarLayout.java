package vue.exam.driver.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays out a tool bar: the visible components in one row at their preferred widths, a gap
 * between neighbours, all as high as the highest, within a margin; right to left for a
 * right-to-left container. SwiXML writes it as {@code toolbarlayout gap, hmargin, vmargin}.
 */
public class ToolbarLayout implements LayoutManager {

    /** Branch flag read by the layout parts. */
    public static int counter;

    private final int gap;

    private final int horizontalMargin;

    private final int verticalMargin;

    /**
     * @param gap the space between two components
     * @param horizontalMargin the space left and right of the row
     * @param verticalMargin the space above and below the row
     */
    public ToolbarLayout(final int gap, final int horizontalMargin, final int verticalMargin) {
        if (gap < 0 || horizontalMargin < 0 || verticalMargin < 0) {
            throw new IllegalArgumentException("negative tool bar spacing");
        }
        this.gap = gap;
        this.horizontalMargin = horizontalMargin;
        this.verticalMargin = verticalMargin;
    }

    @Override
    public void addLayoutComponent(final String name, final Component component) {
        // the row holds the container's components in their order
    }

    @Override
    public void removeLayoutComponent(final Component component) {
        // nothing kept per component
    }

    @Override
    public Dimension preferredLayoutSize(final Container parent) {
        synchronized (parent.getTreeLock()) {
            int width = 0;
            int height = 0;
            int count = 0;
            for (final Component component : parent.getComponents()) {
                if (component.isVisible()) {
                    final Dimension size = component.getPreferredSize();
                    width += size.width;
                    height = Math.max(height, size.height);
                    count++;
                }
            }
            final Insets insets = parent.getInsets();
            width += Math.max(0, count - 1) * gap + 2 * horizontalMargin + insets.left + insets.right;
            height += 2 * verticalMargin + insets.top + insets.bottom;
            return new Dimension(width, height);
        }
    }

    @Override
    public Dimension minimumLayoutSize(final Container parent) {
        return preferredLayoutSize(parent);
    }

    @Override
    public void layoutContainer(final Container parent) {
        synchronized (parent.getTreeLock()) {
            final Insets insets = parent.getInsets();
            final int height = parent.getHeight() - insets.top - insets.bottom - 2 * verticalMargin;
            final boolean leftToRight = parent.getComponentOrientation().isLeftToRight();
            int x = leftToRight ? insets.left + horizontalMargin : parent.getWidth() - insets.right - horizontalMargin;
            for (final Component component : parent.getComponents()) {
                if (!component.isVisible()) {
                    continue;
                }
                final int width = component.getPreferredSize().width;
                if (leftToRight) {
                    component.setBounds(x, insets.top + verticalMargin, width, Math.max(0, height));
                    x += width + gap;
                } else {
                    x -= width;
                    component.setBounds(x, insets.top + verticalMargin, width, Math.max(0, height));
                    x -= gap;
                }
            }
        }
    }

    @Override
    public String toString() {
        return "ToolbarLayout[gap=" + gap + ",hmargin=" + horizontalMargin + ",vmargin=" + verticalMargin + "]";
    }
}
