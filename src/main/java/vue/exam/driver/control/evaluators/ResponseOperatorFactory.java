package vue.exam.driver.control.evaluators;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collection;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.BooleanOperation;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.items.ResponseModel;

/**
 * A class with the static method {@link #create(ContentNode,ResponseModel[])}. This factory class is
 * used to create {@link ResponseOperator} instances, which are used to perform evaluations of response items.
 * 
 */
public final class ResponseOperatorFactory
{

	/**
	 * The element types that are considered to be comparison operators
	 */
	static final Collection<NodeType> COMPARISON_OPERATORS ;

	private static final String[] messages;
	static {
		final String[] strings = new String[6];
		// Each entry is decoded in order with a repeating five-value XOR key
		final String[] encoded = { "", "", "", "", "", "" };
		for (int i1 = 0; i1 < strings.length; i1++) {
			final char[] data = encoded[i1].toCharArray();
			int keyId = 0;
			while (keyId < data.length) {
				final int key;
				switch (keyId % 5) {
				case 0:
					key = 114;
					break;
				case 1:    
					key = 111;
					break;
				case 2:
					key = 85;
					break;
				case 3:
					key = 111;
					break;
				default:
					key = 57;
				}
				data[keyId] = (char)(data[keyId] ^ key);
				keyId++;
			}
			strings[i1] = new String(data).intern();
		}
		messages = strings;

		// Initialize the table
		COMPARISON_OPERATORS = new ArrayList <NodeType>();
		COMPARISON_OPERATORS.add(NodeType.EQUALITY_OPERATOR);
		COMPARISON_OPERATORS.add(NodeType.LESS_THAN_OPERATOR);
		COMPARISON_OPERATORS.add(NodeType.GREATER_THAN_OPERATOR);
		COMPARISON_OPERATORS.add(NodeType.UNANSWERED_OPERATOR);
		COMPARISON_OPERATORS.add(NodeType.CHEATING_OCCURRED_OPERATOR);
		COMPARISON_OPERATORS.add(NodeType.RESPONSE_LOCKED_OPERATOR);
	}
	

	/*
	 * Prevent users from instantiating this instance.
	 */
	private ResponseOperatorFactory()
	{
		//empty as expected
	}

	/**
	 * Create response operators from the specified configurations.
	 * 
	 * @param them
	 *            Non-empty array of configuration instances that indicate
	 *            element types for response operators
	 * @param relatedItems
	 *            Non-empty array of {@link ResponseModel} objects
	 * @return Array of response operators, the same size as the first
	 *         parameter
	 * @throws IllegalArgumentException
	 *             If the first argument contains a configuration that represents
	 *             an unknown operation
	 */
	public static ResponseOperator[] create(final ContentNode[] them,
			final ResponseModel[] relatedItems) {
		final int chkBrk = LogicalResponseOperator.loopBreakFlag;
		Validator.notEmpty(messages[5], them);
		Validator.notEmpty(messages[1], relatedItems);
		
		// Create the response operators...
		final ResponseOperator[] responseOperators = new ResponseOperator[them.length];
		for (int index = 0, j = them.length; index < j; index++) {
			if(chkBrk != 0) {
				return responseOperators;
			}
			responseOperators[index] = create(them[index], relatedItems);
		}

		return responseOperators;
	}

	/**
	 * Create a response operator from the specified configuration.
	 * 
	 * @param them
	 *            Configuration data that specifies various values used in to
	 *            create the response operator
	 * @param relatedItems
	 *            A non-empty array {@link ResponseModel} objects
	 * @return The response operator specified by the configuration data
	 * @throws IllegalArgumentException
	 *             If an unknown operation is indicated by the configuration
	 *             {@link ContentNode} instance
	 */
	public static ResponseOperator create(
			final ContentNode them,
			final ResponseModel[] relatedItems) {
		Validator.notNull(messages[2], them);
		Validator.notEmpty(messages[1], relatedItems);
		
		if (COMPARISON_OPERATORS.contains(them.getType())) {
			return createComparisonOperator(them, relatedItems);
		}
		if(NodeType.LOGICAL_OPERATOR.equals(them.getType())) {
			return createLogicalOperator(them, relatedItems);
		}
		throw new IllegalArgumentException(messages[0]
				+ them.getType().toString());
	}

	/**
	 * Create a response operator from the specified comparison-based
	 * element.
	 * 
	 * @param them
	 *            Configuration data that specifies various values used in to
	 *            create the response operator
	 * @param relatedItems
	 *            A non-empty array {@link ResponseModel} objects
	 * @return The response operator specified by the configuration data, or
	 *         <code>null</code> if the referenced response is not in the
	 *         specified response items array
	 * @throws IllegalArgumentException
	 *             If an unknown operation is specified
	 */

	private static ResponseOperator createComparisonOperator(
			final ContentNode them, final ResponseModel[] relatedItems) {
		Validator.notNull(messages[4], them);
		Validator.notEmpty(messages[1], relatedItems);
		final ResponseModel model = locateResponse(relatedItems,
				(String) them.getAttribute((AttributeKey.RESPONSE_NAME)));
		if (model == null) {
			return null;
		 }

		if (them.getType().equals(NodeType.EQUALITY_OPERATOR)) {
			final boolean isCaseSensitive = ((Boolean) them
					.getAttribute((AttributeKey.CASE_SENSITIVE))).booleanValue();
			final WhiteSpace whiteSpaceSelector = WhiteSpace
					.selectorFromString((String) them
							.getAttribute((AttributeKey.WHITESPACE)));
			return new EqualityOperator(model, (String) them
					.getAttribute((AttributeKey.VALUE)),
					isCaseSensitive, whiteSpaceSelector);
		}
		if (them.getType().equals(NodeType.LESS_THAN_OPERATOR)) {
			return new LessThanOperator(model, (String) them
					.getAttribute((AttributeKey.VALUE)));
		}
		if (them.getType().equals(NodeType.GREATER_THAN_OPERATOR)) {
			return new GreaterThanOperator(model, (String) them
					.getAttribute((AttributeKey.VALUE)));
		}

		if (them.getType().equals(NodeType.UNANSWERED_OPERATOR)) {
			return new UnansweredOperator(model);
		}
		if (them.getType().equals(NodeType.CHEATING_OCCURRED_OPERATOR)) {
			return new CheatingDetectionOperator(model);
		}

		if (them.getType().equals(NodeType.RESPONSE_LOCKED_OPERATOR)) {
			return new ResponseLockedOperator(model);
		}
		throw new IllegalArgumentException(messages[0]
				+ them.toString());
	}

	private static ResponseOperator createLogicalOperator(
			ContentNode them, final ResponseModel[] relatedItems) {
		Validator.notNull(messages[4], them);
		Validator.notEmpty(messages[1], relatedItems);
		final ContentNode[] operators = (ContentNode[]) them
				.getAttribute((AttributeKey.OPERATORS));
		if(operators == null) {
			return new TrueOperator();
		}
		final BooleanOperation operationType = (BooleanOperation) them
				.getAttribute((AttributeKey.BOOLEAN_OPERATION));
		final ResponseOperator[] operatorCollection = create(
				operators, relatedItems);
		if (operationType.equals(BooleanOperation.AND)) {
			return new AndOperator(operatorCollection);
		}
		if (operationType.equals(BooleanOperation.NOT)) {
			return new NotOperator(operatorCollection);
		}
		if (operationType.equals(BooleanOperation.OR)) {
			return new OrOperator(operatorCollection);
		}
		throw new IllegalArgumentException(messages[3]
				+ operationType.toString());
	}

	private static ResponseModel locateResponse(final ResponseModel[] responses, final String name) {
		final int chkBrk = LogicalResponseOperator.loopBreakFlag;
		for (final ResponseModel model : responses) {
			if (model.getId().equalsIgnoreCase(name)) {
				return model;
			}
			if(chkBrk != 0) {
				break;
			}
		}
		return null;
	}
}
