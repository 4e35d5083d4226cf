package vue.exam.driver.control.providers.ordering;

import java.util.Comparator;

/**
 * Orders the pending items of an adaptive ordering for a selection rule: the rule takes the item
 * that compares lowest.
 *
 * @see ViewComponent
 */
public interface PointSelectionListener extends Comparator<OrderedItem> {
}
