package vue.exam.driver.control.providers.ordering;

import vue.exam.core.content.ContentNode;

/**
 * Creates the selection rule of an adaptive ordering from its order parameters.
 */
public interface RuleFactory {

    /**
     * @param orderParameters the order parameters node of the section
     * @param name the name of the section, for messages
     * @return the selection rule
     */
    ViewComponent create(ContentNode orderParameters, String name);
}
