package vue.exam.driver.control.evaluators;

import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.exam.driver.control.evaluators.EvaluationPoint;
import com.vue.util.StringUtil;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.script.api.ImmutableResponseAction;
import vue.exam.core.script.api.ImmutableResponseOperator;
import vue.exam.core.state.Event;
import vue.exam.driver.control.items.ResponseModel;

public final class ResponseCondition {

	private static final String[] msgBundle;

	static {
		final String[] temp = new String[6];
		// Each entry is decoded in order with a repeating five-value XOR key
		final String[] encoded = { "", "", "", "", "", "3xzS\0003c" }; // [5] "correct"
		for (int pos = 0; pos < temp.length; pos++) {
			final char[] data = encoded[pos].toCharArray();
			int i = 0;
			while (i < data.length) {
				final int enc;
				switch (i % 5) {
				case 0:
					enc = 80;
					break;
				case 1:
					enc = 23;
					break;
				case 2:
					enc = 8;
					break;
				case 3:
					enc = 33;
					break;
				default:
					enc = 101;
				}
				data[i] = (char) (data[i] ^ enc);
				i++;
			}
			temp[pos] = new String(data).intern();
		}
		msgBundle = temp;
	}

	/**
	 * The list of actions that may be performed by this condition.
	 */
	private final List<ResponseAction> actions = new ArrayList<ResponseAction>();

	/**
	 * The point at which this condition can be evaluated
	 */
	private EvaluationPoint allowedEvaluationPoint;

	/**
	 * If the operator associated with this condition is met, <code>true</code>
	 * if an item session should keep testing if there are items remaining;
	 * <code>false</code> otherwise
	 */
	private boolean willContinue;

	/**
	 * The title associated with this response condition.
	 */
	private String title;

	/**
	 * The response key associated with this response condition. If empty or
	 * <code>null</code>, no key is associated with this condition
	 */
	private String key;

	/**
	 * The name of the response identifier associated with this condition.
	 */
	private String respIdent;

	/**
	 * The {@link ResponseOperator} associated with this condition
	 */
	private ResponseOperator operator;

	/**
	 * Create a response condition from the specified elements.
	 * 
	 * @param configurationData
	 *            A {@link ContentNode} whose type must be
	 *            {@link NodeType#RESPONSE_CONDITION}
	 * @param responseItems
	 *            The {@link ResponseModel} instances the operators refer to
	 * @param secondaryFactory
	 *            A {@link SecondaryBeanFactory} object used to create the
	 *            response actions
	 * @param model
	 *            The {@link EvaluatorControl} passed to each response action
	 * @param variableItems
	 *            A {@link List} containing {@link Variable} instances
	 * @throws IllegalArgumentException
	 *             If the configuration data type is not a response condition
	 */
	public ResponseCondition(final ContentNode configurationData,
			final ResponseModel[] responseItems,
			final SecondaryBeanFactory secondaryFactory,
			final EvaluatorControl model,
			final List<Variable> variableItems) {
		// Validate the parameters
		Validator.notNull(msgBundle[3], configurationData);
		if (!configurationData.getType().equals(NodeType.RESPONSE_CONDITION)) {
			throw new IllegalArgumentException(msgBundle[2]
					+ configurationData.getType());
		}

		// Obtain the property values
		willContinue = ((Boolean) configurationData
				.getAttribute(AttributeKey.CONTINUE)).booleanValue();
		title = (String) configurationData.getAttribute(AttributeKey.TITLE);
		key = (String) configurationData
				.getAttribute(AttributeKey.RESPONSE_CONDITION_KEY);
		respIdent = (String) configurationData
				.getAttribute(AttributeKey.RESPONSE_NAME);

		final String evaluationPointLabel = (String) configurationData
				.getAttribute(AttributeKey.EVALUATED_WHEN);

		allowedEvaluationPoint = ((evaluationPointLabel == null) ? EvaluationPoint.ALWAYS
				: EvaluationPoint.memberFromLabel(evaluationPointLabel));

		final ContentNode[] configurationArray = (ContentNode[]) configurationData
				.getAttribute(AttributeKey.RESPONSE_ACTIONS);

		for (final ContentNode config : configurationArray) {
			final ResponseAction responseAction = (ResponseAction) secondaryFactory
					.create(config);
			responseAction.configure(config, responseItems, model,
					variableItems);
			actions.add(responseAction);
			if(LogicalResponseOperator.loopBreakFlag != 0) {
				break;
			}
			if(LogicalResponseOperator.loopBreakFlag == 0) {
				continue;
			}
			Event.eventCount++;
		}

		final ContentNode[] operatorNode = (ContentNode[]) configurationData
				.getAttribute(AttributeKey.OPERATORS);

		if (operatorNode[0].getAttribute(AttributeKey.OPERATORS) == null
				&& !ResponseOperatorFactory.COMPARISON_OPERATORS.contains(operatorNode[0].getType())) {
			if (actions.get(0) instanceof ResponseOperator) {
				if (actions.size() == 1) {
					operator = (ResponseOperator) actions.get(0);
					return;
				}

				throw new IllegalStateException(msgBundle[1]);
			}

			// Without nested operators (and not a comparison) the condition always holds
			operator = new TrueOperator();
			return;
		}

		operator = ResponseOperatorFactory.create(operatorNode[0],
				responseItems);
	}

	/**
	 * Indicate if this item was authored to be evaluated at the specified
	 * {@link EvaluationPoint}.
	 * 
	 * @param currentEvaluationPoint
	 *            The {@link EvaluationPoint} under consideration
	 * @return <code>true</code> if this condition can be evaluated at the
	 *         specified point; <code>false</code> otherwise
	 */
	public boolean canEvaluate(final EvaluationPoint currentEvaluationPoint) {
		Validator.notNull(msgBundle[0], currentEvaluationPoint);
		if (allowedEvaluationPoint == EvaluationPoint.ALWAYS) {
			return true;
		}

		return (currentEvaluationPoint == allowedEvaluationPoint);
	}

	/**
	 * Perform this condition evaluation
	 * 
	 * @param currentEvaluationPoint
	 *            The {@link EvaluationPoint} when evaluation of this instance
	 *            occurs
	 * @param variableCollection
	 *            The list of {@link Variable} instances which may be modified by
	 *            running this condition
	 */
	public void evaluate (final EvaluationPoint currentEvaluationPoint,
			final List<Variable> variableCollection) {
		final int chkBrk = LogicalResponseOperator.loopBreakFlag;
		Validator.notNull(msgBundle[4], currentEvaluationPoint);
		if (this.canEvaluate(currentEvaluationPoint)) {
			final boolean evalResult = operator
					.evaluate(currentEvaluationPoint);
			if (!operator.isPerformActionsAllowed(evalResult,
					currentEvaluationPoint)) {
			} else {
				for (final ResponseAction responseAction : actions) {
					responseAction.perform(variableCollection);
					if(chkBrk != 0) {
						break;
					}
				}
			}
		}
	}

	/**
	 * Obtain the key value associated with this response condition.
	 * 
	 * @return The key for this response condition, or an empty string if not
	 *         specified
	 */
	public String getKey() {
		return StringUtil.isEmpty(key) ? "" : key; //$NON-NLS-1$
	}

	/**
	 * Get the name of the response identifier associated with this response
	 * condition.
	 * 
	 * @return The name of a response identifier
	 */
	public String getRespIdent() {
		return respIdent;
	}

	public List<ImmutableResponseAction> getResponseActions() {
		final int chkBrk = LogicalResponseOperator.loopBreakFlag;
		final List<ImmutableResponseAction> responseActionCollection = new ArrayList<ImmutableResponseAction>(
				actions.size());

		for (final ResponseAction responseAction : actions) {
			if(chkBrk != 0) {
				return responseActionCollection;
			}
			responseActionCollection.add(responseAction
					.getImmutableResponseAction());
		}

		return responseActionCollection;
	}

	/**
	 * Get the response operator of this condition
	 * 
	 * @return Immutable equivalent of the response operator associated with
	 *         this response condition
	 */
	public ImmutableResponseOperator getResponseOperator() {
		return operator.getImmutableResponseOperator();
	}

	/**
	 * Get the responses passing this condition.
	 * 
	 * @param model
	 *            A {@link ResponseModel} object
	 * @return The key of this condition if one is set; otherwise the correct
	 *         responses of the operator
	 */
	public Collection<String> getResponses(final ResponseModel model) {
		if (!StringUtil.isEmpty(key)) {
			return Arrays.asList(key);
		}

		return operator.getCorrectResponses(model);
	}

	/**
	 * Get the title of this response condition.
	 * 
	 * @return The title of this response condition, or <code>null</code> to
	 *         indicate that no title has been explicitly associated with this
	 *         response condition.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Get the collection of variable names associated with this response
	 * condition.
	 * 
	 * @return A non-null {@link List} of {@link String} objects; the list will
	 *         be empty if no variables are associated with this condition
	 */
	public List<String> getVariableNames() {
		final int chkBrk = LogicalResponseOperator.loopBreakFlag;
		final List<String> variableCollection = new ArrayList<String>(
				actions.size());
		for (final ResponseAction responseAction : actions) {
			if(chkBrk != 0) {
				return variableCollection;
			}
			variableCollection.addAll(responseAction.getVariableNames());
		}

		return variableCollection;
	}

	/**
	 * Indicate if the title marks this as the correct condition.
	 * 
	 * @return <code>true</code> if the title matches, ignoring case;
	 *         <code>false</code> otherwise.
	 */
	public boolean isCorrectCondition() {
		return msgBundle[5].equalsIgnoreCase(title);
	}

	/**
	 * Indicate if this condition has been met at the specified point.
	 * 
	 * @param currentEvaluationPoint
	 *            Non-null {@link EvaluationPoint} instance
	 * @return <code>true</code> if this condition is met; <code>false</code>
	 *         otherwise
	 */
	public boolean isMet(final EvaluationPoint currentEvaluationPoint) {
		Validator.notNull(msgBundle[4], currentEvaluationPoint);
		return (allowedEvaluationPoint.canEvaluate(currentEvaluationPoint) && operator
				.evaluate(currentEvaluationPoint));
	}

	/**
	 * Indicate if the default behavior of an item session continuing to test
	 * should occur.
	 * 
	 * @return <code>true</code> if the item session should continue testing if
	 *         there are still items remaining to be shown, or <code>false</code>
	 *         otherwise
	 */
	public boolean willContinue() {
		return willContinue;
	}
}
