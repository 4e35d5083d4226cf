package vue.exam.core.state;

/**
 * A transition added to a {@link ProgrammableStateMachine}.
 */
public interface TransitionHandle {

	/**
	 * Returns the guard of the transition, or <code>null</code> for a transition that is always taken.
	 */
	Guard getGuard();
}
