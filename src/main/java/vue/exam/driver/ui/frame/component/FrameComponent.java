package vue.exam.driver.ui.frame.component;

import vue.exam.core.state.StateMachine;

/**
 * A frame component the candidate acts on (a tool button, a label, a combo box): it can be
 * performed like a click and updates its availability when the delivery state changes.
 */
public interface FrameComponent extends FrameComponent2 {

    /**
     * @return the name of the component's view
     */
    String getComponentName();

    /**
     * @return true if the component belongs to an accommodation
     */
    boolean isAccommodationComponent();

    /**
     * @return true if the component is currently available
     */
    boolean isEnabled();

    /**
     * Performs the component's action, as a click on it would.
     */
    void perform();

    /**
     * Updates the availability of the component after a change of the delivery state.
     *
     * @param was the state machine before the change
     * @param is the state machine after the change
     */
    void updateAvailability(StateMachine was, StateMachine is);
}
