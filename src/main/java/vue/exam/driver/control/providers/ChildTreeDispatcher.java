package vue.exam.driver.control.providers;

import java.util.Iterator;

import vue.exam.core.dispatch.Dispatcher;
import vue.exam.core.dispatch.Visitor;

/**
 * Named {@link Dispatcher} that delivers the processor to the provider context and descendants.
 *
 */
public final class ChildTreeDispatcher implements Dispatcher<ProviderContext, Visitor<ProviderContext>> {
    public static boolean enabled;

    @Override
    public boolean dispatch(ProviderContext context, Visitor<ProviderContext> visitor) {
        // the visitor will indicate if the traversal should continue.
        if (visitor.enter(context)) {
            Iterator<ProviderContext> children = context.children();
            while (children.hasNext()) {
                // visitors can cancel traversal; stop when a child was cancelled
                if (!dispatch(children.next(), visitor)) {
                    return false;
                }
            }
        }
        return visitor.leave(context);   // proceed to hierarchical leave
    }
}
