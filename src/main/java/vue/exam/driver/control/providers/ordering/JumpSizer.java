package vue.exam.driver.control.providers.ordering;

import com.vue.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.ProviderContext;

/**
 * The order an adaptive ordering uses for its first items (the jump size phase): it orders the
 * pending items with the comparator of the current answer state, loaded with the jump size
 * parameters. The phase lasts while fewer items than the threshold were answered.
 */
final class JumpSizer implements PointSelectionListener {

    private ProviderContext context;
    private int threshold;
    private LoadableComparator comparator;
    private int answeredCount;

    /**
     * Reads the jump size parameters.
     *
     * @param context the context of the section
     * @param node the jump size comparator node; its {@link AttributeKey#MAX_ITEMS} is the threshold
     */
    void load(ProviderContext context, ContentNode node) {
        Validator.notNull("context", context);
        Validator.notNull("node", node);
        this.context = context;
        Integer max = (Integer) node.getAttribute(AttributeKey.MAX_ITEMS);
        this.threshold = max == null ? 0 : max.intValue();
    }

    /**
     * @return the number of answered items up to which the jump size phase lasts
     */
    int getThreshold() {
        return threshold;
    }

    /**
     * @param comparator the comparator of the current answer state
     */
    void setComparator(LoadableComparator comparator) {
        Validator.notNull("comparator", comparator);
        this.comparator = comparator;
    }

    /**
     * Loads the comparator with the selector node carrying the jump size parameters.
     */
    void prepare(ContentNode selector) {
        if (comparator == null || context == null) {
            throw new IllegalStateException("the jump sizer is not loaded");
        }
        comparator.load(context, selector);
    }

    /**
     * @param answeredCount the number of items answered in the section
     */
    void setAnsweredCount(int answeredCount) {
        this.answeredCount = answeredCount;
    }

    @Override
    public int compare(OrderedItem first, OrderedItem second) {
        if (comparator == null) {
            throw new IllegalStateException("no comparator set");
        }
        return comparator.compare(first, second);
    }

    @Override
    public String toString() {
        return "JumpSizer[threshold " + threshold + ", answered " + answeredCount + ", " + comparator + ']';
    }
}
