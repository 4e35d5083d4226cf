package vue.exam.core.content.dispatch;

public class DepthFirstDispatcher {
}
