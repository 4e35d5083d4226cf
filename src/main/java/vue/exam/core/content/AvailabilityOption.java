package vue.exam.core.content;

/**
 * When the correct response (or whether a response is correct) may be shown to the candidate.
 */
public enum AvailabilityOption {
	ALWAYS, ANSWER_FINAL, NEVER
}
