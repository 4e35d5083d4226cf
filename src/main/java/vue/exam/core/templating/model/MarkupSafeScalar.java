package vue.exam.core.templating.model;

public class MarkupSafeScalar {
}
