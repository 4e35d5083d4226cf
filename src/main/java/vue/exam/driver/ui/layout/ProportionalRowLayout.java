/*
 * Lays out a container's children in a single row: each child gets its preferred width, all get
 * the tallest preferred height, and leftover width goes to one child. Every size query and every
 * layout pass runs computeLayoutSize, which rebuilds the shared m_size in a fixed order. Asking
 * for the preferred or minimum size therefore also resizes the children. layoutContainer then
 * places the sized children left to right, or right to left for that orientation.
 */
package vue.exam.driver.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ProportionalRowLayout implements LayoutManager2 {

    /**
     * Overwritten on each pass, so nothing accumulates. The width always ends equal to the
     * container's current width, because the insets removed at the start are added back at the
     * end.
     */
    private Dimension m_size = new Dimension(0, 0);

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {

    }

    @Override
    public void addLayoutComponent(String name, Component comp) {

    }

    private void computeAvailableWidth(Container target) {
        Insets insets = target.getInsets();
        m_size.width = target.getWidth() - (insets.left + insets.right);
    }

    private static void resetComponentSizes(Container container) {
        for (Component c : container.getComponents()) {
            c.setSize(0, 0);
        }
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        return 0.5F;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0.5F;
    }

    /**
     * Returns the component with the smallest preferred width, or null for an empty list. Only a
     * strictly smaller width replaces the current pick, so ties go to the earlier component: for
     * widths 40, 30, 30 it returns the second.
     */
    private static Component findNarrowest(ArrayList<Component> components) {
        Component narrowest = null;
        int minWidth = Integer.MAX_VALUE;
        Iterator<Component> i = components.iterator();

        while (true) {
            Component comp;
            Dimension size;
            do {
                if (!i.hasNext()) {
                    return narrowest;
                }

                comp = i.next();
                size = comp.getPreferredSize();
            } while (size.width >= minWidth);

            minWidth = size.width;
            narrowest = comp;
        }
    }

    @Override
    public void invalidateLayout(Container target) {

    }

    @Override
    public void layoutContainer(Container target) {
        // positionComponents reads the widths that computeLayoutSize sets, so the two must run in
        // this order.
        synchronized (target.getTreeLock()) {
            computeLayoutSize(target);
            positionComponents(target);
        }
    }

    @Override
    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public Dimension minimumLayoutSize(Container target) {
        synchronized (target.getTreeLock()) {
            computeLayoutSize(target);
            // Minimum and preferred size come from the same computation. A copy is returned so
            // callers cannot change the shared m_size.
            return new Dimension(m_size);
        }
    }

    /**
     * Переместить компоненты в нужны места.
     */
    private static void positionComponents(Container container) {

        // Позиция для первого компонента.
        Insets insets = container.getInsets();
        int yPos = insets.top;

        // Нужно прорабатывать в обратном порядке, когда справа налево
        if (!container.getComponentOrientation().isLeftToRight()) {

            // The first child goes at the right end: in a 200-pixel-wide container without insets,
            // children 50 and 80 wide land at x 150 and x 70.
            int xPos = container.getWidth() - insets.left - insets.right;

            for (Component comp : container.getComponents()) {

                xPos -= comp.getWidth();
                comp.setLocation(xPos, yPos);
            }
        } else {

            int xPos = insets.left;

            for (Component comp : container.getComponents()) {

                comp.setLocation(xPos, yPos);
                xPos += comp.getWidth();
            }
        }
    }

    @Override
    public Dimension preferredLayoutSize(Container target) {
        synchronized (target.getTreeLock()) {
            computeLayoutSize(target);
            return new Dimension(m_size);
        }
    }

    @Override
    public void removeLayoutComponent(Component comp) {

    }

    /**
     * Распределить компоненты тулбара по всей доступной ширине.
     */
    private void distributeWidths(Container container) {

        ArrayList<Component> components = new ArrayList<>(Arrays.asList(container.getComponents()));

        int availableWidth = m_size.width;

        while (!components.isEmpty()) {

            // Найти наименьший в списке
            Component component = findNarrowest(components);

            // Сколько выделить ему ширины
            int width = availableWidth / components.size();

            // Установить ему возможную ширину
            width = Math.min(component.getPreferredSize().width, width);
            component.setSize(width, 0);

            // Применяем предпочтительный размер и убираем компонент из списка
            Dimension dim = component.getPreferredSize();
            // Each component ends at its preferred size, and its preferred width is taken from the
            // budget. The budget turns negative when the children together are wider than the
            // container.
            component.setSize(dim.width, dim.height);
            availableWidth -= dim.width;
            components.remove(component);
        }

        // Оставшуюся ширину отдаём первому непустому контейнеру (или первому компоненту).
        if (availableWidth > 0) {
            Component component = findFirstNonEmptyContainer(container);
            if (component != null) {
                component.setSize(component.getWidth() + availableWidth, component.getHeight());
            }
        }
    }

    /**
     * Chooses the child that gets spare width: the first child that is a Container holding
     * components, else the first child, or null when there are no children. Reversing the list for
     * right-to-left makes the search start at the child placed leftmost, as it does for
     * left-to-right.
     */
    protected static Component findFirstNonEmptyContainer(Container toolbar) {

        boolean leftToRight = toolbar.getComponentOrientation().isLeftToRight();
        List<Component> components = Arrays.asList(toolbar.getComponents());
        if (!leftToRight) {
            Collections.reverse(components);
        }

        for (Component component : components) {

            if (component instanceof Container && ((Container) component).getComponentCount() != 0) {
                return component;
            }
        }

        if (!components.isEmpty()) {
            return components.get(0);
        } else {
            return null;
        }
    }

    /**
     * Уровнять высоту компонентов всех по максимальной.
     */
    private void equalizeHeights(Container container) {

        // Every child is stretched to the largest preferred height and keeps its width; with no
        // children the height is 0.
        int maxHeight = 0;

        for (Component component : container.getComponents()) {
            Dimension size = component.getPreferredSize();
            maxHeight = Math.max(maxHeight, (int) size.getHeight());
        }

        for (Component component : container.getComponents()) {
            component.setSize(component.getWidth(), maxHeight);
        }

        m_size.height = maxHeight;
    }

    private void computeLayoutSize(Container container) {

        // The inner width must be known before distribution, and insets are added last so the
        // earlier steps see only the inner area.
        computeAvailableWidth(container);

        resetComponentSizes(container);

        distributeWidths(container);

        equalizeHeights(container);

        Insets insets = container.getInsets();
        m_size.width += insets.left + insets.right;
        m_size.height += insets.top + insets.bottom;
    }
}
