package vue.exam.core.script.api;

public enum ResponseActionType {
}
