package vue.exam.driver.breaks;

import vue.exam.core.content.NodeType;
import vue.exam.core.dispatch.Visitor;
import vue.exam.driver.control.providers.ProviderContext;

/**
 * Visits a provider context and its ancestors and collects the innermost section among them.
 */
final class ContextCollector implements Visitor<ProviderContext> {

    private ProviderContext result;

    @Override
    public boolean enter(final ProviderContext context) {
        if (result == null && isSection(context)) {
            result = context;
        }
        // go on up the chain until a section is found
        return result == null;
    }

    @Override
    public boolean leave(final ProviderContext context) {
        return result == null;
    }

    private static boolean isSection(final ProviderContext context) {
        return context.getContentNode() != null && NodeType.SECTION.equals(context.getContentNode().getType());
    }

    /**
     * Returns the innermost section context visited.
     *
     * @return the section context, or {@code null} if none was visited
     */
    ProviderContext getResult() {
        return result;
    }
}
