package vue.exam.driver.control.providers;

import vue.exam.core.dispatch.Dispatcher;
import vue.exam.core.dispatch.Visitor;

/**
 * Named {@link Dispatcher} that delivers the processor to the provider context and &quot;ancestors&quot; in the hierarchy.
 */
public final class ParentChainDispatcher implements Dispatcher<ProviderContext, Visitor<ProviderContext>> {
    @Override
    public boolean dispatch(ProviderContext context, Visitor<ProviderContext> visitor) {
        // the visitor will indicate if the traversal should continue.
        if (visitor.enter(context)) {
            // visitors can cancel traversal; stop when the parent chain was cancelled
            ProviderContext parent = context.getParent();
            if (parent != null && !dispatch(parent, visitor)) return false;
        }
        return visitor.leave(context);   // proceed to hierarchical leave
    }
}
