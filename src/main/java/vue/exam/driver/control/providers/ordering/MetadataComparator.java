package vue.exam.driver.control.providers.ordering;

import com.vue.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.providers.ProviderContext;

/**
 * A comparator of an adaptive ordering's answer state: orders the items by the number an item metadata
 * value holds, the key named by the comparator node's {@link AttributeKey#METADATA_KEY} (e.g. the
 * difficulty <code>IRT_B</code>): lowest first, or highest first for a descending comparator.
 */
public final class MetadataComparator implements LoadableComparator, PointSelectionListener {

    private final boolean descending;
    private MetadataStore metadata;
    private String metadataKey;

    /**
     * @param descending true to put the highest value first
     */
    public MetadataComparator(boolean descending) {
        this.descending = descending;
    }

    @Override
    public void load(ProviderContext context, ContentNode node) {
        Validator.notNull("context", context);
        Validator.notNull("node", node);
        String key = (String) node.getAttribute(AttributeKey.METADATA_KEY);
        Validator.notEmpty("the metadata key of " + node.getName(), key);
        this.metadataKey = key;
        this.metadata = context.getProvider(MetadataStore.class);
    }

    @Override
    public boolean isLoaded() {
        return metadata != null;
    }

    @Override
    public int compare(OrderedItem first, OrderedItem second) {
        int result = Double.compare(valueOf(first), valueOf(second));
        return descending ? -result : result;
    }

    private double valueOf(OrderedItem item) {
        if (!isLoaded()) {
            throw new IllegalStateException("the comparator is not loaded");
        }
        Object value = metadata.lookupValue(item.getItem().getContentKey(), metadataKey);
        if (value == null) {
            throw new IllegalStateException(item.getItem().getContentName() + " has no metadata " + metadataKey);
        }
        return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString().trim());
    }

    @Override
    public String toString() {
        return "MetadataComparator[" + metadataKey + (descending ? ", descending]" : "]");
    }
}
