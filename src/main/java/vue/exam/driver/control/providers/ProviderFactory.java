package vue.exam.driver.control.providers;

import org.jetbrains.annotations.Nullable;

import vue.exam.core.content.ContentNode;

public interface ProviderFactory {
    /**
     * Creates a bean with the specified bean identifier and returns the
     * resulting JavaBean.
     *
     * @param id the bean identifier.
     */
    <T> T createBean(String id);

    /**
     * Locates or creates a <tt>ProviderContext</tt> for the node as a child of the
     * specified <tt>ProviderContext</tt> parameter.
     *
     * @param parent the parent ProviderContext instance or <tt>null</tt> if top-level.
     * @param object the object used to initialize this instance.
     *
     * @return the ProviderContext for the node, or <tt>null</tt> if none is built for it.
     */
    ProviderContext attach(ProviderContext parent, ContentNode object);

    /**
     * Locates or creates a context for the {@link ContentNode} and flags it as a dynamically created
     * (tracked) context.
     *
     * @param parent the parent provider context.
     * @param object the object for which the provider context is to be associated.
     * @return the <tt>ProviderContext</tt>.
     */
    ProviderContext attachTracked(@Nullable ProviderContext parent, ContentNode object);
}
