package vue.exam.driver.control.providers;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.dispatch.MetadataVisitor;
import vue.exam.driver.control.providers.eligibility.EligibilityNode;

/**
 * A rank adjuster authored on a container: it looks at the nodes below the container and adjusts
 * the rank of eligible items.
 *
 * @see AdjusterRegistry
 */
public interface Adjuster {

    /**
     * @param container the node the adjuster is authored on
     * @param definition the adjuster's own node
     */
    void initialize(ContentNode container, ContentNode definition);

    /**
     * Looks at a node below the container while the exam is loaded.
     *
     * @param node the node
     * @param metadata the metadata in scope of the node
     */
    void visit(ContentNode node, MetadataVisitor metadata);

    void enter(ContentNode node);

    void exit(ContentNode node);

    /**
     * Adjusts the rank of an eligible item.
     */
    void apply(EligibilityNode item);
}
