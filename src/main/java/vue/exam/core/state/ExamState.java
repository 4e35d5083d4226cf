package vue.exam.core.state;

/**
 * A state of a {@link StateMachine}.
 */
public interface ExamState {

	String getName();
}
