package vue.exam.core.state;

/**
 * Adds the states and transitions of a state machine to a {@link ProgrammableStateMachine}.
 */
public interface StateMachineConfigurator {

	void configure(ProgrammableStateMachine fsm);
}
