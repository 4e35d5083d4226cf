package vue.exam.driver.control.providers.appstore;

import vue.exam.core.content.ContentNode;

/**
 * Finds how an application node is described (by its kind: calculator, external program).
 */
public interface DescriptorResolver {

    /**
     * @param node an application node
     * @return the provider of its descriptor
     */
    DescriptorProvider resolve(ContentNode node);
}
