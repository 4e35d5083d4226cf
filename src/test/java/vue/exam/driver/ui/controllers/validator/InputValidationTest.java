/*
 * Checks short response validation at two levels. One level goes through a ShortResponseItem whose
 * validator is registered in a Spring bean factory under the name of the validation node's type,
 * TEXT. The other calls DefaultInputValidator directly in intermediate and final mode. The rules
 * node carries the minimum and maximum length and a regular expression in its MIN, MAX and VALUE
 * attributes. A third test checks the word counter that is passed to the item.
 */
package vue.exam.driver.ui.controllers.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.springframework.beans.factory.support.StaticListableBeanFactory;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.items.ResponseModelFactory;
import vue.exam.driver.control.items.ShortResponseItem;
import vue.exam.driver.control.sequencing.InputState;

/**
 * The validator of a short response takes its rules from the item's input validation node: text typed is
 * refused beyond the maximum length or off the pattern, a final response must also reach the minimum length.
 */
public class InputValidationTest {

	/**
	 * Any of the three rules may be null; the attributes are set as given.
	 */
	private static ContentNode rules(Integer min, Integer max, String pattern) {
		ContentNode validation = new ContentNode(NodeType.TEXT, "validation");
		validation.setAttribute(AttributeKey.MIN, min);
		validation.setAttribute(AttributeKey.MAX, max);
		validation.setAttribute(AttributeKey.VALUE, pattern);
		return validation;
	}

	private static ShortResponseItem item(ContentNode validation) {
		ContentNode node = new ContentNode(NodeType.SHORT_RESPONSE_ITEM, "short");
		node.setAttribute(AttributeKey.INPUT_VALIDATION, validation);
		StaticListableBeanFactory beans = new StaticListableBeanFactory();
		beans.addBean(NodeType.TEXT.toString(), new DefaultInputValidator());
		// The response model factory is a proxy that answers null to every call.
		ResponseModelFactory factory = (ResponseModelFactory) Proxy.newProxyInstance(
				ResponseModelFactory.class.getClassLoader(), new Class<?>[] { ResponseModelFactory.class },
				(proxy, method, args) -> null);
		return new ShortResponseItem(node, factory, new SecondaryBeanFactory(beans), new CharacterCounter());
	}

	@Test
	public void aShortResponseOutsideItsRulesIsIncomplete() {
		// With these rules the response must be 2 to 4 digits. 123 is complete, 12345 is too long,
		// 1 is too short and 12a is off the pattern. A null response counts as SKIPPED rather than
		// INCOMPLETE.
		ShortResponseItem digits = item(rules(2, 4, "[0-9]+"));

		digits.setCandidateResponse("123");
		assertEquals(InputState.COMPLETE, digits.getInputState());
		digits.setCandidateResponse("12345");
		assertEquals(InputState.INCOMPLETE, digits.getInputState());
		digits.setCandidateResponse("1");
		assertEquals(InputState.INCOMPLETE, digits.getInputState());
		digits.setCandidateResponse("12a");
		assertEquals(InputState.INCOMPLETE, digits.getInputState());
		digits.setCandidateResponse(null);
		assertEquals(InputState.SKIPPED, digits.getInputState());
	}

	@Test
	public void typedTextMayBeUnfinishedButNotTooLongOrOffThePattern() {
		DefaultInputValidator validator = new DefaultInputValidator();
		validator.configure(rules(3, 5, "[A-Z]{2}-[0-9]+"));

		// AB is below the minimum of 3, yet intermediate mode accepts it, while final mode refuses
		// it. AB-123 has 6 characters, beyond 5, and is refused even while typing. Intermediate
		// mode also refuses A1, which can no longer be completed to a match of two letters, a
		// hyphen and digits.
		assertTrue(validator.validate(ValidationMode.INTERMEDIATE, "AB"));
		assertFalse(validator.validate(ValidationMode.FINAL, "AB"));
		assertTrue(validator.validate(ValidationMode.FINAL, "AB-12"));
		assertFalse(validator.validate(ValidationMode.INTERMEDIATE, "AB-123"));
		assertFalse(validator.validate(ValidationMode.INTERMEDIATE, "A1"));

		// Configuring with null drops every rule, so any text passes and so does null.
		validator.configure(null);
		assertTrue(validator.validate(ValidationMode.FINAL, "anything at all"));
		assertTrue(validator.validate(ValidationMode.INTERMEDIATE, null));
	}

	@Test
	public void wordsAreCountedAcrossWhiteSpaceAndPunctuation() {
		CharacterCounter counter = new CharacterCounter();

		// Null and text made only of blanks and punctuation count 0. The 4 words are It's, a,
		// well-known and fact, so an apostrophe or hyphen inside a word does not split it.
		assertEquals(0, counter.countWords(null));
		assertEquals(0, counter.countWords("  ,. "));
		assertEquals(4, counter.countWords("It's a well-known\nfact."));
	}
}
