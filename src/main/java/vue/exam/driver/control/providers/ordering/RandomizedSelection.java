package vue.exam.driver.control.providers.ordering;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import vue.exam.core.content.ContentNode;

/**
 * The selection rule made by {@link RandomizedRuleFactory}: sorts the pending items by the order given
 * (lowest first) and takes one of the first <code>count</code> at random.
 */
final class RandomizedSelection implements ViewComponent {

    private final Random random;
    private final int count;

    RandomizedSelection(Random random, int count) {
        this.random = random;
        this.count = count;
    }

    @Override
    public OrderedItem select(List<OrderedItem> pending, ContentNode selector, PointSelectionListener order) {
        Validator.notEmpty("pending", pending);
        Validator.notNull("order", order);
        // an item delivered already (the case-study balancer's single items stay pending) is no longer eligible
        List<OrderedItem> sorted = new ArrayList<OrderedItem>();
        for (OrderedItem item : pending) {
            if (item.getCandidate().getEligibility().isEligible()) {
                sorted.add(item);
            }
        }
        Collections.sort(sorted, order);
        int range = Math.min(count, sorted.size());
        return sorted.get(range == 1 ? 0 : random.nextInt(range));
    }
}
