package vue.exam.core.content;

import java.util.Collections;
import java.util.Set;

/**
 * The evaluation engines that score an assessment or section.
 */
public enum EvaluationEngineType {
	ACT_ADAPTIVE_ASSESSMENT(true),
	ACT_ADAPTIVE_SECTION(true),
	ACT_LOOKUP(false),
	ARITHMETIC_EVALUATOR(false),
	CLONE_EVALUATOR(false),
	CONDITIONAL_PASS_FAIL_GRADE_EVALUATOR(false),
	CONSTANT_EVALUATOR(false),
	EXCELSIOR_STANDARD_SCORE_EVALUATOR(false),
	IRT_EVALUATOR(true),
	MPJE(false),
	NAPLEX(false),
	PASS_FAIL_EVALUATOR(false),
	VARIABLE_SCALING_EVALUATOR(false),
	VARIABLE_SUMMATION_EVALUATOR(false);

	private final boolean adaptive;

	EvaluationEngineType(boolean adaptive) {
		this.adaptive = adaptive;
	}

	/**
	 * Returns whether the engine estimates the candidate's ability while the content is delivered and so
	 * steers the selection of content (adaptive testing).
	 */
	public boolean isAdaptive() {
		return adaptive;
	}

	/**
	 * Returns whether scripts can read the engine's variables while content is delivered; the variables of
	 * an adaptive engine change with every response and are not offered.
	 */
	public boolean canSupportScripting() {
		return !adaptive;
	}

	/**
	 * Returns the names of the variables that the engine type defines itself; an engine whose variables
	 * are named by its evaluators (every engine type here) returns an empty set.
	 */
	public Set<String> getVariableNames() {
		return Collections.emptySet();
	}
}
