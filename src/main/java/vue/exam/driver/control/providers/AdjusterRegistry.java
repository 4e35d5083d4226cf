package vue.exam.driver.control.providers;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.dispatch.MetadataVisitor;
import vue.exam.core.dispatch.Visitor;

final class AdjusterRegistry implements Visitor<ContentNode> {
    private final Map<ContentKey, List<Adjuster>> adjustersByKey;
    private final List<Adjuster> allAdjusters;
    private final MetadataVisitor metadataVisitor;
    private final SecondaryBeanFactory beanFactory;

    /**
     * Creates a new adjuster registry with the specified bean factory.
     *
     * @param beanFactory the secondary bean factory for creating adjusters
     */
    private AdjusterRegistry(SecondaryBeanFactory beanFactory) {
        this.adjustersByKey = new HashMap<>();
        this.allAdjusters = new ArrayList<>();
        this.metadataVisitor = new MetadataVisitor();
        this.beanFactory = beanFactory;
    }

    AdjusterRegistry(SecondaryBeanFactory beanFactory, ConstructorToken token) {
        this(beanFactory);
    }

    /**
     * Registers adjusters from the specified content node's attributes.
     *
     * @param contentNode the content node containing adjuster attributes
     */
    private void registerAdjusters(ContentNode contentNode) {
        ContentNode[] rankAdjusters = (ContentNode[]) contentNode.getAttribute(AttributeKey.RANK_ADJUSTERS);

        if ((rankAdjusters == null) || (rankAdjusters.length == 0)) {
            return;
        }

        List<Adjuster> adjustersForNode = new ArrayList<>(rankAdjusters.length);
        for (ContentNode adjusterNode : rankAdjusters) {
            Adjuster adjuster = (Adjuster) beanFactory.create(adjusterNode);
            adjuster.initialize(contentNode, adjusterNode);
            adjustersForNode.add(adjuster);
        }

        allAdjusters.addAll(adjustersForNode);
        adjustersByKey.put(contentNode.getContentKey(), adjustersForNode);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This implementation registers adjusters for traversable nodes and applies
     * all registered adjusters to each node encountered during traversal.
     */
    @Override
    public boolean enter(ContentNode contentNode) {
        boolean canTraverse = contentNode.getType().traverseOnLoad();
        if (canTraverse) {
            metadataVisitor.enter(contentNode);
            registerAdjusters(contentNode);
        }

        for (List<Adjuster> adjusters : adjustersByKey.values()) {
            for (Adjuster adjuster : adjusters) {
                adjuster.visit(contentNode, metadataVisitor);
            }
        }

        return canTraverse;
    }

    /**
     * Returns a copy of all registered adjusters.
     *
     * @return list of all registered adjusters
     */
    public List<Adjuster> getAdjusters() {
        return new ArrayList<>(allAdjusters);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This implementation completes any active metadata processing and stops
     * applying the node's adjusters to further nodes.
     */
    @Override
    public boolean leave(ContentNode contentNode) {
        if (contentNode.getType().traverseOnLoad()) {
            metadataVisitor.leave(contentNode);
        }
        adjustersByKey.remove(contentNode.getContentKey());
        return true;
    }
}
