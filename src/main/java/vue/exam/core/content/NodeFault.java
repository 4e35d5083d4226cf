package vue.exam.core.content;

public class NodeFault {
}
