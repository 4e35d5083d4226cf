package vue.exam.driver.control.providers;

import vue.exam.core.content.ContentNode;

/**
 * An action run when a timed duration event fires (a message, for example).
 *
 * @see DurationEvent
 */
public interface ControlAction {

    /**
     * @param definition the action's node
     */
    void configure(ContentNode definition);

    /**
     * @param limited true if the time is limited
     */
    void activate(boolean limited);
}
