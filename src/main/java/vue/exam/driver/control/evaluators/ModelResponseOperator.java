package vue.exam.driver.control.evaluators;

import com.vue.exam.driver.control.evaluators.EvaluationPoint;
import com.vue.util.Validator;

import java.util.Collections;
import java.util.List;

import vue.exam.driver.control.items.ResponseModel;

/**
 * An operator on a response (or on none) whose outcome alone allows its actions and that names no
 * correct response.
 */
abstract class ModelResponseOperator implements ResponseOperator {

	/** The response checked; null for an operator on none */
	final ResponseModel model;

	ModelResponseOperator() {
		this.model = null;
	}

	/**
	 * @param model
	 *            The response checked
	 */
	ModelResponseOperator(final ResponseModel model) {
		Validator.notNull("model", model); //$NON-NLS-1$
		this.model = model;
	}

	@Override
	public boolean isPerformActionsAllowed(final boolean outcomeOfEvaluation, final EvaluationPoint currentStage) {
		return outcomeOfEvaluation;
	}

	/** @return An empty list: no single response is named as correct */
	@Override
	public List<String> getCorrectResponses(final ResponseModel context) {
		return Collections.emptyList();
	}
}
