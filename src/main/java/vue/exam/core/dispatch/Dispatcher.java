package vue.exam.core.dispatch;

public interface Dispatcher<C, V extends Visitor<C>> {
}
