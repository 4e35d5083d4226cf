package vue.exam.driver.control.providers;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;

/**
 * The runtime node of a delivered exam part (the assessment, a section): it holds the content node,
 * the control providers installed for it and the contexts of its sub-parts.
 *
 * @see ProviderFactory
 */
public final class ProviderContext {

    /** Read by the obfuscated loops; stays 0. */
    public static int flag;

    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final Integer id;
    private final ContentNode node;
    private ProviderContext parent;
    private final List<ProviderContext> children = new ArrayList<ProviderContext>();
    private final List<ControlProvider> providers = new ArrayList<ControlProvider>();

    /**
     * @param node the content node of the exam part
     */
    public ProviderContext(ContentNode node) {
        Validator.notNull("node", node);
        this.node = node;
        this.id = Integer.valueOf(NEXT_ID.incrementAndGet());
    }

    /**
     * @return a number identifying the context, unique within the running program
     */
    public Integer getId() {
        return id;
    }

    /**
     * @return the content node of the exam part
     */
    public ContentNode getContentNode() {
        return node;
    }

    /**
     * @return the name of the content node
     */
    public String getName() {
        return node.getName();
    }

    /**
     * @return the name of the content the node stands for (the referenced name for a reference)
     */
    public String getContentName() {
        return node.getContentName();
    }

    /**
     * @return the title authored for the part, or <code>null</code>
     */
    public String getTitle() {
        return (String) node.getLocalAttribute(AttributeKey.TITLE);
    }

    /**
     * @return the enclosing context, or <code>null</code> for the root
     */
    public ProviderContext getParent() {
        return parent;
    }

    public void setParent(ProviderContext parent) {
        this.parent = parent;
    }

    public void addChild(ProviderContext child) {
        Validator.notNull("child", child);
        synchronized (children) {
            children.add(child);
        }
    }

    /**
     * @return an iterator over a snapshot of the child contexts, in the order they were added
     */
    public Iterator<ProviderContext> children() {
        synchronized (children) {
            return Collections.unmodifiableList(new ArrayList<ProviderContext>(children)).iterator();
        }
    }

    /**
     * @param other a context
     * @return true if the other context lies below this one
     */
    public boolean isDescendantOf(ProviderContext other) {
        for (ProviderContext p = parent; p != null; p = p.parent) {
            if (p == other) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param other a context
     * @return true if the other context is this one or lies below it
     */
    public boolean contains(ProviderContext other) {
        return other != null && (other == this || other.isDescendantOf(this));
    }

    /**
     * Installs a provider; {@link #getProvider(Class)} finds the first one installed of a type.
     */
    public void addProvider(ControlProvider provider) {
        Validator.notNull("provider", provider);
        synchronized (providers) {
            providers.add(provider);
        }
    }

    /**
     * @param type the provider type looked for
     * @return the first installed provider of the type, or <code>null</code>
     */
    public <T> T getProvider(Class<T> type) {
        Validator.notNull("type", type);
        synchronized (providers) {
            for (ControlProvider provider : providers) {
                if (type.isInstance(provider)) {
                    return type.cast(provider);
                }
            }
        }
        return null;
    }

    /**
     * Collects the providers of a type that the filter accepts, from this context and then from each
     * enclosing context up to the root.
     *
     * @param type the provider type looked for
     * @param filter selects the providers returned
     * @return the accepted providers, nearest context first
     */
    public <T extends ControlProvider> List<T> getProviders(Class<T> type, ServiceProviderFilter filter) {
        Validator.notNull("type", type);
        Validator.notNull("filter", filter);
        List<T> result = new ArrayList<T>();
        for (ProviderContext c = this; c != null; c = c.parent) {
            synchronized (c.providers) {
                for (ControlProvider provider : c.providers) {
                    if (type.isInstance(provider) && filter.accept(provider)) {
                        result.add(type.cast(provider));
                    }
                }
            }
        }
        return result;
    }

    /**
     * @return true once the number of sub-parts of this part is known (its selection provider
     *         reports a cardinal)
     */
    public boolean isComplete() {
        SelectionProvider selection = getProvider(SelectionProvider.class);
        return selection != null && selection.isStarted() && selection.getCardinal() != null;
    }

    @Override
    public String toString() {
        return "ProviderContext[" + id + ", " + node.getContentName() + ']';
    }
}
