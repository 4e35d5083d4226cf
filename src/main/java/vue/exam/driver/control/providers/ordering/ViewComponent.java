package vue.exam.driver.control.providers.ordering;

import java.util.List;

import vue.exam.core.content.ContentNode;

/**
 * The selection rule of an adaptive ordering: chooses the next item among the pending ones.
 *
 * @see RuleFactory
 */
public interface ViewComponent {

    /**
     * @param pending the items the content balancer allows next (not empty)
     * @param selector the node of the comparator in use
     * @param order orders the pending items
     * @return the item chosen
     */
    OrderedItem select(List<OrderedItem> pending, ContentNode selector, PointSelectionListener order);
}
