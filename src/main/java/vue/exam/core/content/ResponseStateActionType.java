package vue.exam.core.content;

public enum ResponseStateActionType {
	ENABLE, DISABLE;
}
