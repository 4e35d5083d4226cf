package vue.exam.driver.control.providers;

import com.vue.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.dispatch.Visitor;

/**
 * Finds the nearest context whose node has an attribute set to a value; used with
 * {@link ParentChainDispatcher} it finds the part at or above an item that asks for an exit
 * confirmation.
 */
public final class ExitConfirmationResult implements Visitor<ProviderContext> {

    private final AttributeKey key;
    private final Object value;
    private ProviderContext result;

    /**
     * @param key the attribute looked at
     * @param value the value looked for
     */
    public ExitConfirmationResult(AttributeKey key, Object value) {
        Validator.notNull("key", key);
        Validator.notNull("value", value);
        this.key = key;
        this.value = value;
    }

    @Override
    public boolean enter(ProviderContext context) {
        if (result == null && value.equals(context.getContentNode().getAttribute(key))) {
            result = context;
        }
        return result == null;
    }

    @Override
    public boolean leave(ProviderContext context) {
        return true;
    }

    /**
     * @return the first context found, or <code>null</code>
     */
    public ProviderContext getResult() {
        return result;
    }
}
