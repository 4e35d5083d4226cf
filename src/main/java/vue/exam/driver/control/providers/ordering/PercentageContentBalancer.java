package vue.exam.driver.control.providers.ordering;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.eligibility.filter.RankedCandidate;

/**
 * Balances an adaptive section over its content areas: each area should take its percentage of the
 * items delivered. The next item comes from the area furthest below its percentage; during the first
 * GDT items, areas that have not yet delivered their GDT item count come first.
 */
public final class PercentageContentBalancer implements Ordering {

    private final String metadataKey;
    private final List<ContentAreaGroup> groups = new ArrayList<ContentAreaGroup>();
    private final Set<ContentNode> delivered = new HashSet<ContentNode>();
    private int gdt;
    private int progress;

    /**
     * @param metadataKey the item metadata key naming the content areas of an item
     */
    public PercentageContentBalancer(String metadataKey) {
        Validator.notEmpty("metadataKey", metadataKey);
        this.metadataKey = metadataKey;
    }

    /**
     * Reads the content areas and the GDT from the balancer node.
     */
    @Override
    public void load(ProviderContext context, ContentNode node, List<RankedCandidate> candidates) {
        Validator.notNull("node", node);
        Integer gdtCount = (Integer) node.getAttribute(AttributeKey.GDT);
        load(context, (ContentNode[]) node.getAttribute(AttributeKey.CONTENT_AREAS),
                gdtCount == null ? 0 : gdtCount.intValue(), candidates);
    }

    /**
     * @param context the context of the section
     * @param areas the content area nodes
     * @param gdt the number of items at the start during which the GDT item counts apply
     * @param candidates the eligible items of the section
     */
    public void load(ProviderContext context, ContentNode[] areas, int gdt, List<RankedCandidate> candidates) {
        Validator.notNull("context", context);
        Validator.notEmpty("areas", areas);
        Validator.notEmpty("candidates", candidates);
        if (!groups.isEmpty()) {
            throw new IllegalStateException("the balancer is already loaded");
        }
        MetadataStore metadata = context.getProvider(MetadataStore.class);
        for (ContentNode area : areas) {
            groups.add(new ContentAreaGroup(area, candidates, metadata, metadataKey));
        }
        this.gdt = gdt;
    }

    @Override
    public void complete(OrderingContext context) {
        ContentNode node = context.getNode();
        boolean found = false;
        for (ContentAreaGroup group : groups) {
            if (contains(group, node)) {
                group.apply(context);
                found = true;
            }
        }
        if (!found) {
            throw new IllegalStateException("no content area holds " + node.getContentName());
        }
        delivered.add(node);
        progress++;
    }

    @Override
    public List<OrderedItem> getPending() {
        ContentAreaGroup best = null;
        boolean bestInGdt = false;
        for (ContentAreaGroup group : groups) {
            if (remaining(group).isEmpty()) {
                continue;
            }
            group.updateScore(progress);
            boolean inGdt = progress < gdt && group.getOrderingType() < group.getGdtItemCount();
            if (best == null || (inGdt && !bestInGdt)
                    || (inGdt == bestInGdt && group.getScore().doubleValue() > best.getScore().doubleValue())) {
                best = group;
                bestInGdt = inGdt;
            }
        }
        return best == null ? new ArrayList<OrderedItem>() : remaining(best);
    }

    private static boolean contains(ContentAreaGroup group, ContentNode node) {
        for (OrderedItem item : group.getEntries()) {
            if (item.getItem().equals(node)) {
                return true;
            }
        }
        return false;
    }

    /** The items of the group not delivered yet and still eligible. */
    private List<OrderedItem> remaining(ContentAreaGroup group) {
        List<OrderedItem> result = new ArrayList<OrderedItem>();
        for (OrderedItem item : group.getEntries()) {
            if (!delivered.contains(item.getItem()) && item.getCandidate().getEligibility().isEligible()) {
                result.add(item);
            }
        }
        return result;
    }
}
