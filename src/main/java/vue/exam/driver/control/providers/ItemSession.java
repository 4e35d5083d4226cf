package vue.exam.driver.control.providers;

import vue.exam.core.content.ContentNode;

/**
 * Provides information about a delivered item.
 *
 */
public interface ItemSession {

    /**
     * Starts the session for an item.
     */
    void start(ContentNode itemNode, ProviderContext context);

    /**
     * Starts the session for an item, optionally as restricted content.
     */
    void startRestricted(ContentNode itemNode, ProviderContext context, boolean restricted);

    /**
     * Finishes the item session.
     */
    void finish();

    Integer getIndex();

    String getLabel();

    boolean isVisible();

    boolean isAnswered();

    boolean isCurrent();

    ContentNode getNode();

    /**
     * Installs a callback for the session.
     */
    void setCallback(ItemCallback callback);

    /**
     *
     * @return true if the item is enabled
     */
    boolean isEnabled();
}
