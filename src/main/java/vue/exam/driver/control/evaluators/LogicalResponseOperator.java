package vue.exam.driver.control.evaluators;

import com.vue.exam.driver.control.evaluators.EvaluationPoint;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.List;

import vue.exam.driver.control.items.ResponseModel;

/**
 * An operator that combines the outcomes of other operators (AND, OR, NOT).
 */
public abstract class LogicalResponseOperator implements ResponseOperator {

	/** Static flag read by the loops over operators; 0 lets them run to the end. */
	public static int loopBreakFlag;

	/** Static flag read by the loops over state conditions and actions; 0 lets them run to the end. */
	public static int controlFlag;

	/** The combined operators. */
	private final ResponseOperator[] operators;

	/**
	 * @param operators
	 *            The operators this operator combines
	 */
	protected LogicalResponseOperator(final ResponseOperator[] operators) {
		Validator.notNull("operators", operators); //$NON-NLS-1$
		this.operators = operators.clone();
	}

	/** @return The combined operators */
	protected final ResponseOperator[] getOperators() {
		return operators.clone();
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * The actions of a logical operator are performed when it holds.
	 * </p>
	 */
	@Override
	public boolean isPerformActionsAllowed(final boolean outcomeOfEvaluation, final EvaluationPoint currentStage) {
		return outcomeOfEvaluation;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * This implementation collects the correct responses of the combined
	 * operators.
	 * </p>
	 */
	@Override
	public List<String> getCorrectResponses(final ResponseModel model) {
		final List<String> responses = new ArrayList<String>();
		for (final ResponseOperator operator : operators) {
			for (final String response : operator.getCorrectResponses(model)) {
				if (!responses.contains(response)) {
					responses.add(response);
				}
			}
		}
		return responses;
	}
}
