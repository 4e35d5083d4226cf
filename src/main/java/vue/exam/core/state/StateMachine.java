package vue.exam.core.state;

/**
 * A state machine: it moves between {@link ExamState}s as it processes {@link Event}s.
 */
public interface StateMachine {

	ExamState getCurrentState();

	/**
	 * Processes the event: the first transition of the current state for the event's name whose guard
	 * accepts it is taken.
	 *
	 * @return whether a transition was taken
	 */
	boolean processEvent(Event event);
}
