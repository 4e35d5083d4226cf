/*
 * Builds response rule sets from ContentNode trees, with a proxy ResponseModel as the candidate's
 * answer. It scores them with ResponseRuleSetImpl, whose evaluate must yield one SCORE variable.
 * Each condition ANDs its comparison operators and sets SCORE when it holds. Further tests cover a
 * condition with a bare operator, a ResponseStateRuleSet stopping at the first condition that
 * holds, and the operator classes used directly.
 */
package vue.exam.driver.control.evaluators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.support.RootBeanDefinition;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.BooleanOperation;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ResponseStateActionType;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.ui.controllers.ResponseView;

/**
 * Scores an item through {@link ResponseRuleSetImpl}: the conditions compare the response with the
 * comparison operators, combine them with the logical ones and set the SCORE variable.
 */
public class ResponseRulesTest {

	/**
	 * Attributes come as alternating key and value arguments; the node is named after its type.
	 */
	private static ContentNode node(NodeType type, Object... attributes) {
		ContentNode node = new ContentNode(type, type.name());
		for (int i = 0; i < attributes.length; i += 2) {
			node.setAttribute((AttributeKey) attributes[i], attributes[i + 1]);
		}
		return node;
	}

	private static ContentNode condition(String title, String score, ContentNode... operators) {
		// Every condition wraps its operators in a logical AND and sets SCORE to the given string
		// when that AND holds; CONTINUE is true, so later conditions are still checked.
		ContentNode logical = node(NodeType.LOGICAL_OPERATOR, AttributeKey.BOOLEAN_OPERATION, BooleanOperation.AND,
				AttributeKey.OPERATORS, operators);
		ContentNode set = node(NodeType.SET_VARIABLE_ACTION, AttributeKey.VARIABLE_NAME, "SCORE", AttributeKey.VALUE, score);
		return node(NodeType.RESPONSE_CONDITION, AttributeKey.CONTINUE, Boolean.TRUE, AttributeKey.TITLE, title,
				AttributeKey.RESPONSE_ACTIONS, new ContentNode[] { set }, AttributeKey.OPERATORS,
				new ContentNode[] { logical });
	}

	private static ContentNode equality(String value) {
		// The comparison ignores case and trims whitespace, so " B " equals "b".
		return node(NodeType.EQUALITY_OPERATOR, AttributeKey.RESPONSE_NAME, "RESPONSE", AttributeKey.VALUE, value,
				AttributeKey.CASE_SENSITIVE, Boolean.FALSE, AttributeKey.WHITESPACE, "trim");
	}

	/** A response of the item RESPONSE holding the given values (none: unanswered). */
	private static ResponseModel response(final String... values) {
		// Only the listed methods have real answers; equals and hashCode use identity so the proxy
		// acts as one distinct object in hash-based collections.
		return (ResponseModel) Proxy.newProxyInstance(ResponseModel.class.getClassLoader(),
				new Class<?>[] { ResponseModel.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getIdentifier":
					case "getId":
					case "getRespIdent":
						return "RESPONSE";
					case "getItemIdentifier":
						return "ITEM";
					case "getResponseValues":
						return Arrays.asList(values);
					case "getInputState":
						// An empty value list counts as skipped, which is what the unanswered
						// operator tests for.
						return values.length == 0 ? InputState.SKIPPED : InputState.COMPLETE;
					case "hashCode":
						return System.identityHashCode(proxy);
					case "equals":
						return proxy == args[0];
					default:
						return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
					}
				});
	}

	/** Key B is correct (score 1), a number above 100 scores 2, no answer scores -1; the default is 0. */
	private static ResponseRuleSet rules(ResponseModel model) {
		// Three conditions in order: "b" scores 1, a number above 100 scores 2, and no answer
		// scores -1.
		ContentNode above = node(NodeType.GREATER_THAN_OPERATOR, AttributeKey.RESPONSE_NAME, "RESPONSE",
				AttributeKey.VALUE, "100");
		ContentNode unanswered = node(NodeType.UNANSWERED_OPERATOR, AttributeKey.RESPONSE_NAME, "RESPONSE");
		return rules(model, condition("correct", "1", equality("b")), condition("high", "2", above),
				condition("none", "-1", unanswered));
	}

	private static ResponseRuleSet rules(ResponseModel model, ContentNode... conditions) {
		// Declares SCORE as an integer whose default "0" stands when no condition sets it.
		ContentNode score = node(NodeType.TEXT, AttributeKey.VARIABLE_NAME, "SCORE", AttributeKey.VARIABLE_TYPE,
				VariableType.INTEGER, AttributeKey.VARIABLE_DEFAULT_VALUE, "0");
		ContentNode ruleSet = node(NodeType.RESPONSE_RULE_SET, AttributeKey.VARIABLES, new ContentNode[] { score },
				AttributeKey.RESPONSE_CONDITIONS, conditions);
		// The rule set looks up the set-variable action in a Spring bean factory under its node
		// type's name; prototype scope gives each lookup a new action.
		DefaultListableBeanFactory beans = new DefaultListableBeanFactory();
		RootBeanDefinition action = new RootBeanDefinition(SetVariableAction.class);
		action.setScope(BeanDefinition.SCOPE_PROTOTYPE);
		beans.registerBeanDefinition(NodeType.SET_VARIABLE_ACTION.toString(), action);
		return new ResponseRuleSetImpl(ruleSet, new ResponseModel[] { model }, new SecondaryBeanFactory(beans),
				EvaluatorControl.makeDeliveryControl());
	}

	private static String score(ResponseRuleSet rules) {
		// evaluate returns the declared variables, here only SCORE, read back as its string value.
		List<Variable> variables = rules.evaluate();
		assertEquals(1, variables.size());
		assertEquals("SCORE", variables.get(0).getName());
		return variables.get(0).valueAsString();
	}

	@Test
	public void correctAnswerScoresAndMeetsTheCorrectCondition() {
		// " B " is trimmed and compared without case to "b", so the correct condition sets SCORE
		// to 1; the numeric and unanswered conditions do not hold.
		ResponseRuleSet rules = rules(response(" B "));
		assertEquals("1", score(rules));
		assertTrue(rules.correctConditionsMet());
		assertEquals(CorrectState.CORRECT_CONDITIONS_MET, rules.correctConditionsMetForResponse("RESPONSE"));
		// The item's correct response is the key "b", whatever response is passed in.
		assertEquals(Arrays.asList("b"), Arrays.asList(rules.getItemCorrectResponse(response("A")).toArray()));
	}

	@Test
	public void wrongAnswerKeepsTheDefault() {
		// "C" meets no condition, so SCORE keeps its default 0.
		ResponseRuleSet rules = rules(response("C"));
		assertEquals("0", score(rules));
		assertFalse(rules.correctConditionsMet());
		assertEquals(CorrectState.CORRECT_CONDITIONS_NOT_MET, rules.correctConditionsMetForResponse("RESPONSE"));
	}

	@Test
	public void aComparisonOfTheResponseAloneDecidesTheCondition() {
		// Here the equality operator sits directly in the condition, with no logical AND around
		// it.
		ContentNode set = node(NodeType.SET_VARIABLE_ACTION, AttributeKey.VARIABLE_NAME, "SCORE", AttributeKey.VALUE, "1");
		ContentNode correct = node(NodeType.RESPONSE_CONDITION, AttributeKey.CONTINUE, Boolean.TRUE, AttributeKey.TITLE,
				"correct", AttributeKey.RESPONSE_NAME, "RESPONSE", AttributeKey.RESPONSE_ACTIONS, new ContentNode[] { set },
				AttributeKey.OPERATORS, new ContentNode[] { equality("b") });
		// With "C" the bare operator fails and SCORE stays 0; with "b" the condition counts as
		// met.
		assertEquals("0", score(rules(response("C"), correct)));
		assertEquals(CorrectState.CORRECT_CONDITIONS_MET, rules(response("b"), correct).correctConditionsMetForResponse("RESPONSE"));
	}

	@Test
	public void aStateConditionThatHoldsAndDoesNotContinueEndsTheRuleSet() {
		final List<Object> readOnly = new ArrayList<>();
		// The view proxy reports its title as RESPONSE so the state actions find it, and records
		// each argument given to setReadOnly.
		ResponseView view = (ResponseView) Proxy.newProxyInstance(ResponseView.class.getClassLoader(),
				new Class<?>[] { ResponseView.class }, (proxy, method, args) -> {
					if (method.getName().equals("setReadOnly")) {
						readOnly.add(args[0]);
					}
					return method.getName().equals("getTitle") ? "RESPONSE" : null;
				});
		// Both conditions test for "b": the first disables the response and the second enables it.
		ResponseStateActionType[] types = { ResponseStateActionType.DISABLE, ResponseStateActionType.ENABLE };
		ContentNode[] conditions = new ContentNode[types.length];
		for (int i = 0; i < types.length; i++) {
			ContentNode action = node(NodeType.RESPONSE_STATE_ACTION, AttributeKey.RESPONSE_NAME, "RESPONSE",
					AttributeKey.STATE_ACTION_TYPE, types[i]);
			conditions[i] = node(NodeType.RESPONSE_STATE_CONDITION, AttributeKey.OPERATORS,
					new ContentNode[] { equality("b") }, AttributeKey.RESPONSE_STATE_ACTIONS, new ContentNode[] { action });
		}
		new ResponseStateRuleSet(node(NodeType.RESPONSE_STATE_RULE_SET, AttributeKey.RESPONSE_STATE_CONDITIONS, conditions),
				new ResponseModel[] { response("b") }, new ResponseView[] { view }).evaluate();
		// Only one setReadOnly(true) is recorded: the conditions have no CONTINUE attribute, so
		// the first that holds ends the rule set before the ENABLE one runs.
		assertEquals(Arrays.asList(Boolean.TRUE), readOnly);
	}

	@Test
	public void numericAndUnansweredConditions() {
		// 250 is above 100 and scores 2; 99.5 is not and is not "b", so SCORE stays 0; no values
		// meet the unanswered condition and score -1.
		assertEquals("2", score(rules(response("250"))));
		assertEquals("0", score(rules(response("99.5"))));
		assertEquals("-1", score(rules(response())));
	}

	@Test
	public void logicalOperatorsCombine() {
		ResponseOperator yes = new TrueOperator();
		ResponseOperator no = new NotOperator(new ResponseOperator[] { yes });
		assertFalse(no.evaluate(null));
		assertTrue(new OrOperator(new ResponseOperator[] { no, yes }).evaluate(null));
		assertFalse(new AndOperator(new ResponseOperator[] { yes, no }).evaluate(null));
		// NORMALIZE collapses the double space in "x  y" to one, so the case-insensitive
		// comparison holds and the case-sensitive one fails on the capitals.
		assertTrue(new EqualityOperator(response("x  y"), "X Y", false, WhiteSpace.NORMALIZE).evaluate(null));
		assertFalse(new EqualityOperator(response("x  y"), "X Y", true, WhiteSpace.NORMALIZE).evaluate(null));
		// A non-numeric response makes the comparison false rather than throwing; -2 is less than
		// 5.
		assertFalse(new LessThanOperator(response("abc"), "5").evaluate(null));
		assertTrue(new LessThanOperator(response("-2"), "5").evaluate(null));
	}
}
