package vue.exam.driver.ui.swing.text;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;

import vue.exam.driver.ui.frame.component.ComponentHost;

/**
 * The view of a page component embedded in styled text. The embedded components of a text are
 * numbered in document order; the n-th stands for the page component of the n-th page component
 * index, which the view puts on it as the client property {@link #PAGE_COMPONENT_INDEX}.
 */
class PageComponentView extends ComponentView {

    /** The client property holding the page component index of an embedded component. */
    static final String PAGE_COMPONENT_INDEX = "pageComponentIndex";

    private final Integer[] indices;

    /**
     * @param element the component element
     * @param host the host of the page components
     * @param indices the page component indices of the text
     */
    PageComponentView(final Element element, final ComponentHost host, final Integer[] indices) {
        super(element);
        this.indices = indices == null ? new Integer[0] : indices;
    }

    /**
     * @return the page component index of this view's component, null if the text has none for it
     */
    Integer getPageComponentIndex() {
        final int ordinal = ordinalOf(getElement());
        return ordinal >= 0 && ordinal < indices.length ? indices[ordinal] : null;
    }

    @Override
    protected Component createComponent() {
        final Component component = super.createComponent();
        if (component instanceof JComponent) {
            ((JComponent) component).putClientProperty(PAGE_COMPONENT_INDEX, getPageComponentIndex());
        }
        return component;
    }

    /**
     * @return the number of component elements before the element in the document, -1 if it is not found
     */
    private static int ordinalOf(final Element element) {
        final int[] count = {0};
        return find(element.getDocument().getDefaultRootElement(), element, count) ? count[0] : -1;
    }

    private static boolean find(final Element current, final Element target, final int[] count) {
        if (current == target) {
            return true;
        }
        if (current.isLeaf()) {
            if (StyleConstants.getComponent(current.getAttributes()) != null) {
                count[0]++;
            }
            return false;
        }
        for (int i = 0; i < current.getElementCount(); i++) {
            if (find(current.getElement(i), target, count)) {
                return true;
            }
        }
        return false;
    }
}
