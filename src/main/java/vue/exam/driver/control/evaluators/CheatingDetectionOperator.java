package vue.exam.driver.control.evaluators;

import com.vue.exam.driver.control.evaluators.EvaluationPoint;
import com.vue.util.Validator;

import java.util.Collections;
import java.util.List;

import vue.exam.core.script.api.ImmutableResponseOperatorImpl;
import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.driver.control.items.ResponseModel;

/**
 * An operator that holds when cheating was detected on a response (for
 * example text pasted into an essay).
 */
public final class CheatingDetectionOperator implements ResponseOperator {

	private final ResponseModel model;

	/**
	 * @param model
	 *            The response checked
	 */
	public CheatingDetectionOperator(final ResponseModel model) {
		Validator.notNull("model", model); //$NON-NLS-1$
		this.model = model;
	}

	@Override
	public boolean evaluate(final EvaluationPoint currentStage) {
		return model.isCheatingDetected();
	}

	@Override
	public boolean isPerformActionsAllowed(final boolean outcomeOfEvaluation, final EvaluationPoint currentStage) {
		return outcomeOfEvaluation;
	}

	@Override
	public List<String> getCorrectResponses(final ResponseModel context) {
		return Collections.emptyList();
	}

	@Override
	public ImmutableResponseOperatorImpl getImmutableResponseOperator() {
		return new ImmutableResponseOperatorImpl(ResponseOperatorType.CHEATING_OCCURRED, model.getId(),
				model.getItemIdentifier());
	}
}
