package vue.exam.core.content;

public enum OnNavigateOption {
	CLOSE;
}
