/*
 * Tests drop-down and ordered-list response models built straight from content nodes, with
 * factories made by java.lang.reflect.Proxy whose handler returns null for every call. The
 * drop-down tests set a correct response and a candidate response. They then read correctness, the
 * score value, the input state, option validity and cardinality. The ordered-list test checks that
 * an initial response is read as token idents and written back unchanged.
 */
package vue.exam.driver.control.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.junit.Test;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.sequencing.InputState;

/**
 * Scores a drop-down response (a response model of the first commit) against
 * its correct response; an ordered list reads its initial response as it writes one.
 */
public class ResponseModelScoringTest
{
	@Test
	public void scoresTheCandidatesChoiceRightAndWrong()
	{
		DropDownItem response = dropDown("A", "B", "C");
		response.setCorrectResponse("B");

		// Choosing the correct option B scores 1 and completes the input; switching to A then
		// scores 0 and is not correct.
		response.setCandidateResponse("B");
		assertTrue(response.isCorrect());
		assertEquals(1, response.getScoreValue());
		assertEquals(InputState.COMPLETE, response.getInputState());

		response.setCandidateResponse("A");
		assertFalse(response.isCorrect());
		assertEquals(0, response.getScoreValue());
	}

	@Test
	public void anUnansweredResponseIsSkippedAndNotCorrect()
	{
		DropDownItem response = dropDown("A", "B");
		response.setCorrectResponse("A");

		// With no candidate response set, the state is SKIPPED, there is no response, nothing
		// counts as correct and the value list is empty.
		assertEquals(InputState.SKIPPED, response.getInputState());
		assertFalse(response.hasResponse());
		assertFalse(response.isCorrect());
		assertTrue(response.getResponseValues().isEmpty());
	}

	@Test
	public void acceptsOnlyItsOwnOptions()
	{
		DropDownItem response = dropDown("A", "B");

		// Options match without regard to case, so "b" is accepted for B, while "D" matches no
		// option; cardinality is the number of options, here 2.
		assertTrue(response.isValidResponse("b"));
		assertFalse(response.isValidResponse("D"));
		assertEquals(2, response.getCardinality());
	}

	@Test
	public void isNotCorrectWithoutACorrectResponse()
	{
		DropDownItem response = dropDown("A", "B");
		response.setCandidateResponse("A");

		// No correct response was ever set, so even a chosen option does not count as correct.
		assertFalse(response.isCorrect());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void anOrderedListTakesItsInitialResponseTokenByToken()
	{
		// Three tokens named A, B and C, each with a TOKEN_IDENT equal to its name, held in the
		// source well the ordered list reads.
		ContentNode[] tokens = new ContentNode[3];
		for (int i = 0; i < tokens.length; i++) {
			tokens[i] = new ContentNode(NodeType.BLOCK, "ABC".substring(i, i + 1));
			tokens[i].setAttribute(AttributeKey.TOKEN_IDENT, tokens[i].getName());
		}
		ContentNode well = new ContentNode(NodeType.BLOCK, "source");
		well.setAttribute(AttributeKey.TOKENS, tokens);
		ContentNode node = new ContentNode(NodeType.ORDERED_LIST_ITEM, "RESPONSE");
		node.setAttribute(AttributeKey.SOURCE_WELL, well);
		node.setAttribute(AttributeKey.INITIAL_RESPONSE, "BCA");
		OrderedListItem list = new OrderedListItem(node, (ResponseModelFactory<OrderedListItem>) Proxy.newProxyInstance(
				ResponseModelFactory.class.getClassLoader(), new Class<?>[] { ResponseModelFactory.class },
				(proxy, method, args) -> null));

		// The initial response "BCA" comes back as the idents B, C, A in that order, and as the
		// same string when written.
		assertEquals(Arrays.asList("B", "C", "A"), list.getOrderedValues());
		assertEquals("BCA", list.getCandidateResponse());
	}

	/** A drop-down response offering the given options. */
	static DropDownItem dropDown(String... options)
	{
		// Each option becomes a DROP_DOWN_OPTION child whose ident equals its name, so validity
		// checks match option names.
		ContentNode node = new ContentNode(NodeType.DROP_DOWN_ITEM, "RESPONSE");
		ContentNode[] children = new ContentNode[options.length];
		for (int i = 0; i < options.length; i++) {
			children[i] = new ContentNode(NodeType.DROP_DOWN_OPTION, options[i]);
			children[i].setAttribute(AttributeKey.DROP_DOWN_OPTION_IDENT, options[i]);
		}
		node.setAttribute(AttributeKey.RESPONSES, children);
		// Built by a dynamic proxy whose handler returns null for every method, so the model gets
		// no sub-models from it.
		ResponseModelFactory<?> factory = (ResponseModelFactory<?>) Proxy.newProxyInstance(
				ResponseModelFactory.class.getClassLoader(), new Class<?>[] { ResponseModelFactory.class },
				(proxy, method, args) -> null);
		return new DropDownItem(node, factory);
	}
}
