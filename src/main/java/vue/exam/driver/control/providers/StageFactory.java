package vue.exam.driver.control.providers;

import vue.exam.core.content.ContentNode;

/**
 * Creates the item sessions (orderings) that deliver the children of container nodes.
 */
public interface StageFactory {

    /**
     * Creates the session for a container and starts it.
     *
     * @param node the container node
     * @param context the context of the container
     * @return the started session
     */
    ItemSession build(ContentNode node, ProviderContext context);

    /**
     * @param node the container node
     * @return a new session for the container, not started
     */
    ItemSession createSession(ContentNode node);

    /**
     * Prepares a collapsible section before its children are walked (attaches what its session
     * needs below the given context).
     *
     * @param context the context of the enclosing container
     * @param section the collapsible section
     */
    void prepareSection(ProviderContext context, ContentNode section);
}
