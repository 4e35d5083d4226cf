package vue.exam.driver.control.evaluators;

import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.driver.control.items.ResponseModel;

/**
 * An operator that holds when a numeric response is greater than a value. An
 * unanswered response, or one that is not a number, does not hold.
 */
public final class GreaterThanOperator extends NumericComparisonOperator {

	/**
	 * @param model
	 *            The response compared
	 * @param value
	 *            The number it is compared with, as text
	 * @throws NumberFormatException
	 *             If the value is not a number
	 */
	public GreaterThanOperator(final ResponseModel model, final String value) {
		super(model, value);
	}

	@Override
	boolean holds(final double response, final double limit) {
		return response > limit;
	}

	@Override
	ResponseOperatorType getType() {
		return ResponseOperatorType.GREATER_THAN;
	}
}
