/*
 * Tests a drop-down response built by the dropDown helper, covering its score, input state and
 * which responses it accepts. The helper gives the item a content node whose RESPONSES attribute
 * holds one option node per letter. The factory passed in is a proxy that answers null to every
 * call, so only DropDownItem's own logic is exercised.
 */
package vue.exam.driver.control.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.Test;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.sequencing.InputState;

/**
 * Scores a drop-down response (a response model of the first commit) against
 * its correct response.
 */
public class ResponseModelScoringTest
{
	@Test
	public void scoresTheCandidatesChoiceRightAndWrong()
	{
		DropDownItem response = dropDown("A", "B", "C");
		response.setCorrectResponse("B");

		// Answering with the correct option makes the response correct, scores it 1 and marks it
		// complete; switching to a wrong option on the same object drops the score to 0.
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

		// With no candidate response set, the state is SKIPPED and the list of values is empty
		// rather than null.
		assertEquals(InputState.SKIPPED, response.getInputState());
		assertFalse(response.hasResponse());
		assertFalse(response.isCorrect());
		assertTrue(response.getResponseValues().isEmpty());
	}

	@Test
	public void acceptsOnlyItsOwnOptions()
	{
		DropDownItem response = dropDown("A", "B");

		// The options are "A" and "B", yet "b" is expected to be accepted, so matching an option
		// is expected to ignore case.
		assertTrue(response.isValidResponse("b"));
		assertFalse(response.isValidResponse("D"));
		// Cardinality follows the number of option children, two here.
		assertEquals(2, response.getCardinality());
	}

	@Test
	public void isNotCorrectWithoutACorrectResponse()
	{
		DropDownItem response = dropDown("A", "B");
		response.setCandidateResponse("A");

		// Without a correct response set, isCorrect is false even though an option was chosen.
		assertFalse(response.isCorrect());
	}

	/** A drop-down response offering the given options. */
	static DropDownItem dropDown(String... options)
	{
		// Each option node carries its letter both as its name and as DROP_DOWN_OPTION_IDENT.
		ContentNode node = new ContentNode(NodeType.DROP_DOWN_ITEM, "RESPONSE");
		ContentNode[] children = new ContentNode[options.length];
		for (int i = 0; i < options.length; i++) {
			children[i] = new ContentNode(NodeType.DROP_DOWN_OPTION, options[i]);
			children[i].setAttribute(AttributeKey.DROP_DOWN_OPTION_IDENT, options[i]);
		}
		node.setAttribute(AttributeKey.RESPONSES, children);
		// Every method of the proxy returns null, whatever its name.
		ResponseModelFactory<?> factory = (ResponseModelFactory<?>) Proxy.newProxyInstance(
				ResponseModelFactory.class.getClassLoader(), new Class<?>[] { ResponseModelFactory.class },
				(proxy, method, args) -> null);
		return new DropDownItem(node, factory);
	}
}
