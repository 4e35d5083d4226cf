package vue.exam.core.state;

public class Event {
}
