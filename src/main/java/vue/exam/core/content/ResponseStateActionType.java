package vue.exam.core.content;

/**
 * What a response state action does to its responses.
 */
public enum ResponseStateActionType {
	ENABLE, DISABLE
}
