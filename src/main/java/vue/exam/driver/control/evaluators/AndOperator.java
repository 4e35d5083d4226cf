package vue.exam.driver.control.evaluators;

import com.vue.exam.driver.control.evaluators.EvaluationPoint;

import vue.exam.core.script.api.ImmutableResponseOperatorImpl;
import vue.exam.core.script.api.ResponseOperatorType;

/**
 * A logical AND operator: holds when every combined operator holds.
 * 
 * @see LogicalResponseOperator
 */
public final class AndOperator extends LogicalResponseOperator {

	/**
	 * @param operatorCollection
	 *            The {@link ResponseOperator} instances this operator combines
	 */
	public AndOperator(final ResponseOperator[] operatorCollection) {
		super(operatorCollection);
	}

	@Override
	public boolean evaluate(final EvaluationPoint currentStage) {
		for (final ResponseOperator operator : getOperators()) {
			if (!operator.evaluate(currentStage)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public ImmutableResponseOperatorImpl getImmutableResponseOperator() {
		return new ImmutableResponseOperatorImpl(ResponseOperatorType.AND, getOperators());
	}
}
