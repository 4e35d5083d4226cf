package vue.exam.core.content;

/**
 * The logical operation that combines the operators of a logical response operator.
 */
public enum BooleanOperation {
	AND, OR, NOT
}
