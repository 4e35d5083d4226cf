package vue.exam.driver.control.evaluators;

import com.vue.exam.driver.control.evaluators.EvaluationPoint;

import java.util.Collections;
import java.util.List;

import vue.exam.core.script.api.ImmutableResponseOperatorImpl;
import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.driver.control.items.ResponseModel;

/**
 * An operator that returns <code>true</code> when a specific
 * {@link ResponseModel} item is locked.
 * 
 */
public final class ResponseLockedOperator implements ResponseOperator
{

	private static final String message;

	static {
		// Decoded with a repeating five-value XOR key
		final char[] data = "".toCharArray();
		int i = 0;
		while (i < data.length) {
			final int enc;
			switch (i % 5) {
			case 0:
				enc = 5;
				break;
			case 1:
				enc = 3;
				break;
			case 2:
				enc = 25;
				break;
			case 3:
				enc = 75;
				break;
			default:
				enc = 106;
			}
			data[i] = (char) (data[i] ^ enc);
			i++;
		}
		message = new String(data).intern();
	}

	/**
	 * The response item whose locked state is checked.
	 */
	private final ResponseModel responseModel;

	/**
	 * Create a response locked operator for the specified item.
	 * 
	 * @param item
	 *            Non-null {@link ResponseModel} item
	 * @throws IllegalArgumentException
	 *             If the parameter is <code>null</code>
	 */
	public ResponseLockedOperator(final ResponseModel item) {
		if (item == null) {
			throw new IllegalArgumentException(message);
		}

		responseModel = item;
	}

	@Override
	public boolean evaluate (final EvaluationPoint currentStage) {
		return responseModel.isLocked();
	}

	@Override
	public List<String> getCorrectResponses(final ResponseModel model) {
		// Logically, there are no responses that evaluate to <code>true</code>
		// for this operator
		return Collections.emptyList();
	}

	/**
	 * Obtain an immutable representation of this response operator
	 */
	@Override
	public ImmutableResponseOperatorImpl getImmutableResponseOperator() {
		return new ImmutableResponseOperatorImpl(
				ResponseOperatorType.RESPONSE_LOCKED,
				responseModel.getId(), responseModel.getItemIdentifier());
	}

	/**
	 * <p>
	 * Indicate if the {@link ResponseAction} instances linked to the
	 * {@link ResponseCondition} this operator is associated with are performed.
	 * </p>
	 * <p>
	 * This implementation returns the outcome of the evaluation.
	 * </p>
	 * 
	 * @param outcomeOfEvaluation
	 *            The outcome of {@link #evaluate(EvaluationPoint)}
	 * @param currentStage
	 *            A non-null {@link EvaluationPoint} instance
	 * @return <code>true</code> if this operator is allowed to perform response
	 *         actions linked to a {@link ResponseCondition}; <code>false</code>
	 *         otherwise
	 */
	@Override
	public boolean isPerformActionsAllowed(
			final boolean outcomeOfEvaluation,
			final EvaluationPoint currentStage) {
		return outcomeOfEvaluation;
	}

}
