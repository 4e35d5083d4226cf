package vue.exam.core.state;

public interface TransitionHandle {
}
