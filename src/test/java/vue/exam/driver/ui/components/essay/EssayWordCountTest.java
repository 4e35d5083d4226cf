/*
 * Wires an EssayCountersPanel and an EssayMediator around one EssayDocument, using stub
 * controllers. The test then edits the document and reads the counter labels. The stub's
 * replacePlaceholders returns the bare count, so each label holds just a number. The show flags
 * are set on the mediator before counters.configure is called. The labels are read in component
 * order, word count first.
 */
package vue.exam.driver.ui.components.essay;

import static org.junit.Assert.assertEquals;

import com.vue.core.ui.component.JLabelExtended;

import java.awt.Component;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.UserInterfaceController;
import vue.exam.driver.ui.controllers.validator.CharacterCounter;

/**
 * The counters of an essay follow its text: the word count counts the words typed, the character
 * count the characters.
 */
public class EssayWordCountTest {

	/** An implementation answering nothing; replacePlaceholders answers the count it is given. */
	@SuppressWarnings("unchecked")
	private static <T> T stub(final Class<T> type) {
		// args[1] is taken as the array of placeholder pairs, and its last element is the value
		// shown. Every other method returns false, 0 or null according to its return type.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			if ("replacePlaceholders".equals(method.getName())) {
				final Object[] pairs = (Object[]) args[1];
				return String.valueOf(pairs[pairs.length - 1]);
			}
			final Class<?> result = method.getReturnType();
			return result == boolean.class ? Boolean.FALSE : result.isPrimitive() && result != void.class ? 0 : null;
		});
	}

	/**
	 * Collects the text of the JLabelExtended children in panel order and skips every other
	 * component, so the list holds only the counter labels.
	 */
	private static List<String> labels(final EssayCountersPanel panel) {
		final List<String> texts = new ArrayList<String>();
		for (final Component component : panel.getComponents()) {
			if (component instanceof JLabelExtended) {
				texts.add(((JLabelExtended) component).getText());
			}
		}
		return texts;
	}

	@Test
	public void countersFollowTheTextTyped() throws Exception {
		final LookAndFeelController lookAndFeel = stub(LookAndFeelController.class);
		final ResourceContainer resources = stub(ResourceContainer.class);
		final EssayCountersPanel counters = new EssayCountersPanel(lookAndFeel, resources,
				stub(UserInterfaceController.class), new CharacterCounter());
		final EssayMediator mediator = new EssayMediator(new EssayDocument(),
				new EssayButtonPanel(stub(ErrorHandler.class), lookAndFeel, resources), counters, lookAndFeel);
		mediator.setShowWordCount(true);
		mediator.setShowCharacterCount(true);
		counters.configure();
		assertEquals("word count first, then character count", List.of("0", "0"), labels(counters));

		// "The quick brown fox" has 4 words and 19 characters.
		mediator.getInputDocument().insertString(0, "The quick brown fox", null);
		assertEquals(List.of("4", "19"), labels(counters));

		// The inserted text is 20 characters long, giving 19 + 20 = 39. The word count of 7 means
		// "doesn't" counts as one word and the lone dash counts as none.
		mediator.getInputDocument().insertString(19, " doesn't jump - well", null);
		assertEquals(List.of("7", "39"), labels(counters));

		// Removing "The " takes away 4 characters and one word: 39 − 4 = 35 characters and 6
		// words.
		mediator.getInputDocument().remove(0, 4);
		assertEquals(List.of("6", "35"), labels(counters));
	}
}
