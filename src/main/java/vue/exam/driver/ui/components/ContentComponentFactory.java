package vue.exam.driver.ui.components;

import vue.exam.core.content.ContentNode;

/**
 * ContentComponentFactory interface.
 */
public interface ContentComponentFactory
{
    /**
     * Creates a {@link ContentComponent} for a {@link ContentNode}.
     *
     * @param node The node.
     * @return A component.
     */
    ContentComponent createComponent(final ContentNode node);

    /**
     * Clears all components from the factory.
     */
    void clearComponents();

    /**
     * Manually add a component to the factory.
     *
     * @param contentComponent The component to be added.
     */
    void addComponent(final ContentComponent contentComponent);
}
