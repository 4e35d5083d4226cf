/*
 * Holds only when the checked response's input state is SKIPPED. Its outcome alone decides whether
 * the rule's actions run, and it names no correct response.
 */
package vue.exam.driver.control.evaluators;

import com.vue.exam.driver.control.evaluators.EvaluationPoint;

import vue.exam.core.script.api.ImmutableResponseOperatorImpl;
import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.sequencing.InputState;

/**
 * An operator that holds when the candidate has given no response.
 */
public final class UnansweredOperator extends ModelResponseOperator {

	/**
	 * @param model
	 *            The response checked
	 */
	public UnansweredOperator(final ResponseModel model) {
		super(model);
	}

	@Override
	public boolean evaluate(final EvaluationPoint currentStage) {
		// The constant comes first, so a null input state gives false instead of throwing.
		return InputState.SKIPPED.equals(model.getInputState());
	}

	@Override
	public ImmutableResponseOperatorImpl getImmutableResponseOperator() {
		// No comparison value is authored for this operator, hence null.
		return new ImmutableResponseOperatorImpl(ResponseOperatorType.UNANSWERED, model.getId(), null);
	}
}
