package vue.exam.driver.control.evaluators;

import com.vue.exam.driver.control.evaluators.EvaluationPoint;

import java.util.List;

import vue.exam.core.script.api.ImmutableResponseOperatorImpl;
import vue.exam.driver.control.items.ResponseModel;

/**
 * An interface used to indicate that the implementing class is an operator,
 * which will return either <code>true</code> or <code>false</code> after being
 * evaluated. Examples of implementing classes are the &lt;and&gt;, &lt;or&gt;,
 * etc. operators.
 * 
 */
public interface ResponseOperator
{
	/**
	 * Indicate if the {@link ResponseAction} instances linked to the
	 * {@link ResponseCondition} this operator is associated with are performed.
	 * 
	 * @param outcomeOfEvaluation
	 *            The outcome of {@link #evaluate(EvaluationPoint)}
	 * @param currentStage
	 *            A non-null {@link EvaluationPoint} instance
	 * @return <code>true</code> if this operator is allowed to perform response
	 *         actions linked to a {@link ResponseCondition}; <code>false</code>
	 *         otherwise
	 */
	public boolean isPerformActionsAllowed( final boolean outcomeOfEvaluation,
			final EvaluationPoint currentStage
			);

	/**
	 * Evaluate the condition represented by this operator
	 * 
	 * @param currentStage
	 *            A non-null {@link EvaluationPoint} instance
	 * @return The outcome of evaluating this response operator: <code>true</code>
	 *         or <code>false</code>
	 */
	public boolean evaluate(EvaluationPoint currentStage);

	/**
	 * Return the response identifiers that will result in this operator
	 * evaluating to <code>true</code> given a context.
	 * 
	 * @param context
	 *            A {@link ResponseModel} object; this may contain correct
	 *            answers necessary to evaluate the condition(s) represented by
	 *            the response operator
	 * @return A {@link List} of response identifier(s), each of which if
	 *         returned by the user will result in this response operator
	 *         evaluating to <code>true</code>
	 */
	public List<String> getCorrectResponses(final ResponseModel context);

	/**
	 * Obtain an immutable representation of this response operator
	 * 
	 * @return The immutable representation corresponding to this response
	 *         operator
	 */
	public ImmutableResponseOperatorImpl getImmutableResponseOperator();
}
