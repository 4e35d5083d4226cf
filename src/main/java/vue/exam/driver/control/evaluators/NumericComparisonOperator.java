package vue.exam.driver.control.evaluators;

import com.vue.exam.driver.control.evaluators.EvaluationPoint;
import com.vue.util.Validator;

import java.util.List;

import vue.exam.core.script.api.ImmutableResponseOperatorImpl;
import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.driver.control.items.ResponseModel;

/**
 * An operator that compares a numeric response with a value. An unanswered
 * response, or one that is not a number, does not hold.
 */
abstract class NumericComparisonOperator extends ModelResponseOperator {

	private final String value;

	private final double limit;

	/**
	 * @param model
	 *            The response compared
	 * @param value
	 *            The number it is compared with, as text
	 * @throws NumberFormatException
	 *             If the value is not a number
	 */
	NumericComparisonOperator(final ResponseModel model, final String value) {
		super(model);
		Validator.notNull("value", value); //$NON-NLS-1$
		this.value = value;
		this.limit = Double.parseDouble(value.trim());
	}

	@Override
	public boolean evaluate(final EvaluationPoint currentStage) {
		final List<String> responses = model.getResponseValues();
		if (responses == null || responses.size() != 1 || responses.get(0) == null) {
			return false;
		}
		try {
			return holds(Double.parseDouble(responses.get(0).trim()), limit);
		} catch (final NumberFormatException notANumber) {
			return false;
		}
	}

	@Override
	public ImmutableResponseOperatorImpl getImmutableResponseOperator() {
		return new ImmutableResponseOperatorImpl(getType(), model.getId(), value);
	}

	/** @return Whether the response compares with the limit as this operator requires */
	abstract boolean holds(double response, double limit);

	abstract ResponseOperatorType getType();
}
