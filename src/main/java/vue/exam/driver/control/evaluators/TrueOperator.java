package vue.exam.driver.control.evaluators;

import com.vue.exam.driver.control.evaluators.EvaluationPoint;

import vue.exam.core.script.api.ImmutableResponseOperatorImpl;
import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.driver.control.items.ResponseModel;

/**
 * An operator that always holds: the operator of a condition authored
 * without one.
 */
public final class TrueOperator extends ModelResponseOperator {

	@Override
	public boolean evaluate(final EvaluationPoint currentStage) {
		return true;
	}

	@Override
	public ImmutableResponseOperatorImpl getImmutableResponseOperator() {
		return new ImmutableResponseOperatorImpl(ResponseOperatorType.TRUE);
	}
}
