package vue.exam.core.content.transformation;

public interface TransformationRule {
}
