package vue.exam.core.content;

public enum ViewMode {
	CANDIDATE, AUTHOR, FEEDBACK, RULES;
}
