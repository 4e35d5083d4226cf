package vue.exam.driver.ui.frame.component;

import vue.exam.driver.ui.components.ComponentAction;

/**
 * Hosts the components placed in the frame and on the pages: it carries out the actions that
 * the components request (a material button pressed, ...).
 */
public interface ComponentHost {

    /**
     * Carries out the action requested by a component.
     *
     * @param action the requested action
     */
    void performAction(ComponentAction action);
}
