package vue.exam.core.resource.model;

public interface ColorScheme {
}
