package vue.exam.core.state;

/**
 * A {@link StateMachine} whose states and transitions are added by a {@link StateMachineConfigurator}.
 */
public interface ProgrammableStateMachine extends StateMachine {

	/**
	 * Adds a state.
	 *
	 * @param entryActions the actions performed when the state is entered
	 * @param activeActions the actions performed once the state has been entered
	 * @param exitActions the actions performed when the state is left
	 */
	void addState(ExamState state, StateAction[] entryActions, StateAction[] activeActions, StateAction[] exitActions);

	/**
	 * Adds a transition from one state to another.
	 *
	 * @param guard the condition of the transition, or <code>null</code> for none
	 * @param actions the actions performed on the transition, between the exit and the entry actions
	 */
	TransitionHandle addTransition(ExamState from, String event, Guard guard, StateAction[] actions, ExamState to);

	/**
	 * Adds a transition that performs its actions without leaving the state.
	 */
	TransitionHandle addInternalTransition(ExamState state, String event, Guard guard, StateAction[] actions);

	/**
	 * Adds an internal transition for each of the events.
	 */
	void addInternalTransition(ExamState state, String[] events, Guard guard, StateAction[] actions);

	/**
	 * Sets the actions performed before the entry actions and after the exit actions of every state.
	 */
	void setGlobalActions(StateAction entryAction, StateAction exitAction);

	/**
	 * Sets the actions performed when the machine enters its initial state.
	 */
	void setInitialActions(StateAction[] actions);

	void setInitialState(ExamState state);

	/**
	 * Sets whether the machine processes events.
	 */
	void setActive(boolean active);
}
