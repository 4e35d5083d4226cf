package vue.exam.driver;

import vue.exam.core.state.StateAction;
import vue.exam.driver.state.action.ActionID;

/**
 * Creates the actions of the driver's state machines.
 */
public interface ActionFactory {

    /**
     * Creates an action.
     *
     * @param id the action to create
     * @param args the action's arguments (see {@link ActionID})
     * @return the action
     * @throws IllegalArgumentException if the arguments do not suit the action
     */
    StateAction createAction(ActionID id, Object... args);
}
