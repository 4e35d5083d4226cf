package vue.exam.core.state;

/**
 * An action that a {@link StateMachine} performs on entering or leaving a state or on a transition.
 */
public interface StateAction {

	/** No actions. */
	StateAction[] NONE = new StateAction[0];

	/**
	 * Performs the action for the event being processed.
	 */
	void execute(Event event);
}
