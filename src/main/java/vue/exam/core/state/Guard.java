package vue.exam.core.state;

/**
 * The condition under which a transition of a {@link StateMachine} is taken.
 */
public interface Guard {

	/**
	 * Returns whether the transition may be taken for the event.
	 */
	boolean accept(Event event);
}
