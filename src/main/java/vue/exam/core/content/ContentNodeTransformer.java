package vue.exam.core.content;

public interface ContentNodeTransformer {
}
