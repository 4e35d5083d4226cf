package vue.exam.core.content;

public enum BooleanOperation {
	AND, OR, NOT;
}
