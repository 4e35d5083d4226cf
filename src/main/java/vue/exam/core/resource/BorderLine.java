package vue.exam.core.resource;

public abstract class BorderLine {
}
