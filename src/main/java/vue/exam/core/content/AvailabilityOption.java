package vue.exam.core.content;

public enum AvailabilityOption {
	ALWAYS, ANSWER_FINAL, NEVER;
}
