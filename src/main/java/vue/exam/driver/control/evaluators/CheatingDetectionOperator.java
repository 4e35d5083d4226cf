package vue.exam.driver.control.evaluators;

import com.vue.exam.driver.control.evaluators.EvaluationPoint;

import vue.exam.core.script.api.ImmutableResponseOperatorImpl;
import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.driver.control.items.ResponseModel;

/**
 * An operator that holds when cheating was detected on a response (for
 * example text pasted into an essay).
 */
public final class CheatingDetectionOperator extends ModelResponseOperator {

	/**
	 * @param model
	 *            The response checked
	 */
	public CheatingDetectionOperator(final ResponseModel model) {
		super(model);
	}

	@Override
	public boolean evaluate(final EvaluationPoint currentStage) {
		return model.isCheatingDetected();
	}

	@Override
	public ImmutableResponseOperatorImpl getImmutableResponseOperator() {
		return new ImmutableResponseOperatorImpl(ResponseOperatorType.CHEATING_OCCURRED, model.getId(),
				model.getItemIdentifier());
	}
}
