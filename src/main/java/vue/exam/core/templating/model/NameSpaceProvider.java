package vue.exam.core.templating.model;

public interface NameSpaceProvider {
}
