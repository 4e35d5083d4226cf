package vue.exam.driver.control.providers;

import com.vue.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;

/**
 * Makes the ordering session of a container from the bean named by the {@link AttributeKey#ORDERING_TYPE}
 * of its selection node ({@link AttributeKey#SELECTION}); the sessions it builds flatten the container's
 * collapsible sections first ({@link CollapsibleOrderingDecorator}), each of which gets a tracked context.
 */
public final class StageFactoryImpl implements StageFactory {

    private final ProviderFactory loader;

    /**
     * @param loader the factory of the contexts and of the ordering beans (prototypes)
     */
    public StageFactoryImpl(ProviderFactory loader) {
        Validator.notNull("loader", loader);
        this.loader = loader;
    }

    @Override
    public ItemSession build(ContentNode node, ProviderContext context) {
        ItemSession session = new CollapsibleOrderingDecorator(this);
        session.start(node, context);
        return session;
    }

    @Override
    public ItemSession createSession(ContentNode node) {
        Validator.notNull("node", node);
        ContentNode selection = (ContentNode) node.getAttribute(AttributeKey.SELECTION);
        Object type = selection == null ? null : selection.getAttribute(AttributeKey.ORDERING_TYPE);
        if (type == null) {
            throw new IllegalArgumentException("No ordering type for " + node.getContentName());
        }
        return (ItemSession) loader.createBean(type.toString());
    }

    @Override
    public void prepareSection(ProviderContext context, ContentNode section) {
        loader.attachTracked(context, section);
    }
}
