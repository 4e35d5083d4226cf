package vue.exam.driver.control.providers.ordering;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.ItemCallback;
import vue.exam.driver.control.providers.ProviderContext;

/**
 * The callback an ordering starts with: it supplies the given nodes, one per position, ahead of the
 * ordering's own nodes; with none it supplies nothing. An ordering accepts another callback only in
 * place of this one.
 */
final class DefaultSequence implements ItemCallback {

    private final List<ContentNode> nodes;
    private int index;

    /**
     * @param nodes the nodes supplied, in order; <code>null</code> for none
     */
    DefaultSequence(List<ContentNode> nodes) {
        this.nodes = nodes == null ? Collections.<ContentNode>emptyList() : new ArrayList<ContentNode>(nodes);
    }

    @Override
    public void initialize(ProviderContext context, ContentNode node) {
        // the nodes are given to the constructor
    }

    @Override
    public int getLimit() {
        return nodes.size();
    }

    @Override
    public boolean hasContext(int position) {
        return position == index && index < nodes.size();
    }

    @Override
    public OrderingContext getContext() {
        return index < nodes.size() ? OrderingContext.fromSequence(nodes.get(index)) : OrderingContext.end();
    }

    @Override
    public int getCount() {
        return nodes.size();
    }

    @Override
    public void advance() {
        if (index >= nodes.size()) {
            throw new IllegalStateException("all supplied nodes were delivered");
        }
        index++;
    }
}
