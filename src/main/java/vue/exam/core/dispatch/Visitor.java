package vue.exam.core.dispatch;

public interface Visitor<T> {
}
