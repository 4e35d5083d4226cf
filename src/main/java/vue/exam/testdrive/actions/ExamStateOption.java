package vue.exam.testdrive.actions;

/**
 * What happens to the saved state of an exam (the file that lets the candidate
 * resume it) when the exam is started or has ended.
 */
public enum ExamStateOption {

	/** The state is kept. */
	ALWAYS,

	/** The candidate is asked whether to keep the state. */
	OPTIONAL,

	/** The state is deleted. */
	NEVER
}
