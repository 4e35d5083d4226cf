package vue.exam.core.resource;

public interface ResourceProvider {
}
