package vue.exam.core.content;

public enum NavigationMode {
	LINEAR;
}
