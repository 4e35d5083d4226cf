package vue.exam.driver.control.providers.maxselectioncount;

import com.vue.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;

/**
 * Records on every container of an exam how many of its children it delivers: the selection number
 * of the container, or the number of its children when it delivers them all. A count authored on a
 * container is kept.
 */
public final class MaxSelectCountSetter {

    /**
     * Sets {@link AttributeKey#MAX_SELECT_COUNT} on the node and on each container below it.
     *
     * @param node the exam (or any container) node
     */
    public void setMaxSelectCount(ContentNode node) {
        Validator.notNull("node", node);
        if (!node.getType().traverseOnLoad()) {
            return;
        }
        if (node.getLocalAttribute(AttributeKey.MAX_SELECT_COUNT) == null) {
            node.setAttribute(AttributeKey.MAX_SELECT_COUNT, Integer.valueOf(countSelected(node)));
        }
        for (ContentNode child : node.getChildren()) {
            setMaxSelectCount(child);
        }
    }

    private static int countSelected(ContentNode container) {
        Object selection = container.getAttribute(AttributeKey.SELECTION);
        if (selection instanceof ContentNode) {
            Integer number = (Integer) ((ContentNode) selection).getAttribute(AttributeKey.SELECTION_NUMBER);
            if (number != null) {
                return Math.min(number.intValue(), container.childCount());
            }
        }
        return container.childCount();
    }
}
