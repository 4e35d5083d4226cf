/*
 * Drives a MultipleChoiceController that has three proxy toggle components and a
 * MultipleChoiceItem model. Each accepted toggle goes to a Journal, which hands it back through
 * setInput, and that is how the model and the toggles change. The controller helper builds an item
 * node with choices A, B and C, then wires the model, the journal and the toggles. click sends the
 * inverse of a toggle's current value as an input event. The tests cover the single-response swap,
 * the maximum of a multiple response, a replayed toggle, and the response text of a shuffled item.
 */
package vue.exam.driver.ui.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.junit.Test;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.control.items.MultipleChoiceItem;
import vue.exam.driver.control.items.ResponseModelFactory;
import vue.exam.driver.persistence.UpdateResponse;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.components.InputComponent;
import vue.exam.driver.ui.dialog.MessageDialogFactory;
import vue.exam.driver.ui.inputs.BooleanInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;

/**
 * A multiple choice controller keeps one choice of a single-response item and refuses a selection beyond the
 * maximum of a multiple-response item; accepted toggles are journalled and reach the model from the journal.
 */
public class MultipleChoiceSelectionTest {

	/** Journals by handing each response update straight back to the controller. */
	private static final class Journal implements PersistenceStore {
		/**
		 * This field is set after the controller is built, because the controller needs the
		 * journal at construction. execute must not run before the field is assigned.
		 */
		MultipleChoiceController controller;
		final List<UpdateResponse> updates = new ArrayList<UpdateResponse>();

		@Override
		public Object execute(vue.exam.core.persistence.Transaction transaction) {
			// Each transaction that arrives is cast to UpdateResponse. It is recorded, and the
			// counts of these records are what the tests compare. It is then replayed into the
			// controller at its component index, so an accepted toggle reaches the model through
			// this call.
			UpdateResponse update = (UpdateResponse) transaction;
			updates.add(update);
			controller.setInput(update.getComponentIndex(), update.getInput());
			return null;
		}

		@Override
		public Clock getClock() {
			// The clock reads the system time in milliseconds. The remaining methods describe a
			// store that is not suspended, is persisted, and is at snapshot 0.
			return System::currentTimeMillis;
		}

		@Override
		public boolean isSuspended() {
			return false;
		}

		@Override
		public boolean isPersisted() {
			return true;
		}

		@Override
		public int getSnapshot() {
			return 0;
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> T nothing(Class<T> type) {
		// Every method of the proxy returns null, so it is usable only where its results are
		// ignored or are object types. A method returning a primitive would throw on unboxing the
		// null.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> null);
	}

	/** A toggle component that keeps its input and has a panel as its Swing component. */
	private static InputComponent toggle() {
		// The one-element array lets the handler replace the current input. Each toggle starts
		// unselected.
		final InputDescriptor[] input = { new BooleanInput(false) };
		final JPanel panel = new JPanel();
		return (InputComponent) Proxy.newProxyInstance(InputComponent.class.getClassLoader(),
				new Class<?>[] { InputComponent.class }, (proxy, method, args) -> {
					switch (method.getName()) {
						case "getInputDescriptor":
							return input[0];
						case "setInputDescriptor":
							input[0] = (InputDescriptor) args[0];
							return null;
						case "getComponent":
							return panel;
						// Equality is by identity and the hash code follows it, so every proxy is
						// distinct. Any other boolean method answers false, and any other method
						// returns null.
						case "equals":
							return proxy == args[0];
						case "hashCode":
							return System.identityHashCode(proxy);
						default:
							return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
					}
				});
	}

	private final Journal journal = new Journal();
	/**
	 * The array indexes 0 to 2 match the INPUT_COMPONENT_INDEX of each choice, so toggle i stands
	 * for the letter 'A' + i.
	 */
	private final InputComponent[] toggles = { toggle(), toggle(), toggle() };
	private MultipleChoiceItem model;

	/**
	 * max is stored as MAX_RESPONSES exactly as given, including null for the single-response
	 * tests. The minimum is always 1.
	 */
	private MultipleChoiceController controller(boolean multiple, Integer max) {
		ContentNode node = new ContentNode(NodeType.MULTIPLE_CHOICE_ITEM, "mc");
		ContentNode[] choices = new ContentNode[3];
		for (int i = 0; i < choices.length; i++) {
			choices[i] = new ContentNode(NodeType.RADIO_BUTTON, "choice" + i);
			choices[i].setAttribute(AttributeKey.VALUE, String.valueOf((char) ('A' + i)));
			choices[i].setAttribute(AttributeKey.INPUT_COMPONENT_INDEX, Integer.valueOf(i));
		}
		node.setAttribute(AttributeKey.RESPONSES, choices);
		node.setAttribute(AttributeKey.IS_MULTIPLE_RESPONSE, Boolean.valueOf(multiple));
		node.setAttribute(AttributeKey.MIN_RESPONSES, Integer.valueOf(1));
		node.setAttribute(AttributeKey.MAX_RESPONSES, max);
		model = new MultipleChoiceItem(node, nothing(ResponseModelFactory.class));
		MultipleChoiceController controller = new MultipleChoiceController(0, node, model, journal,
				nothing(ResourceContainer.class), null, nothing(ErrorHandler.class),
				nothing(MessageDialogFactory.class), null);
		// The journal points at this controller before setComponents and before any click, so
		// every update can be replayed.
		journal.controller = controller;
		controller.setComponents(new ContentComponent[] { toggles[0], toggles[1], toggles[2] });
		return controller;
	}

	private void click(MultipleChoiceController controller, int choice) {
		// The opposite of what the toggle shows is sent, as a real click would send, so clicking a
		// selected choice deselects it.
		boolean selected = ((BooleanInput) toggles[choice].getInputDescriptor()).getValue();
		controller.onInput(new InputEvent(toggles[choice], new BooleanInput(!selected)));
	}

	private boolean shown(int choice) {
		return ((BooleanInput) toggles[choice].getInputDescriptor()).getValue();
	}

	@Test
	public void aSingleResponseKeepsOnlyTheLastChoice() {
		MultipleChoiceController controller = controller(false, null);

		// Choosing A and then C leaves only C, in the model and on screen. Clearing A adds no
		// journal entry, so exactly the two accepted clicks make the two updates.
		click(controller, 0);
		click(controller, 2);

		assertFalse(model.isSelected("A"));
		assertTrue(model.isSelected("C"));
		assertFalse(shown(0));
		assertTrue(shown(2));
		assertEquals(2, journal.updates.size());

		// Clicking C a second time sends false, which deselects it and leaves no choice selected.
		click(controller, 2);
		assertFalse(model.isSelected("C"));
	}

	@Test
	public void aMultipleResponseRefusesAChoiceBeyondItsMaximum() {
		MultipleChoiceController controller = controller(true, Integer.valueOf(2));

		click(controller, 0);
		click(controller, 1);
		// With A and B chosen and a maximum of 2, the click on C is refused. C stays unselected in
		// the model and on its toggle, and no journal entry is added, so the count stays at 2.
		click(controller, 2);

		assertTrue(model.isSelected("A"));
		assertTrue(model.isSelected("B"));
		assertFalse(model.isSelected("C"));
		assertFalse(shown(2));
		assertEquals(2, journal.updates.size());

		// Deselecting A brings the selection below the maximum, so the next click on C is
		// accepted.
		click(controller, 0);
		click(controller, 2);
		assertFalse(model.isSelected("A"));
		assertTrue(model.isSelected("C"));
	}

	@Test
	public void aReplayedToggleReachesTheModelWithoutTheComponents() {
		MultipleChoiceController controller = controller(false, null);

		// setInput is called directly, as the journal does on replay, with no input event. It
		// still updates both the model and toggle 1.
		controller.setInput(1, new BooleanInput(true));

		assertTrue(model.isSelected("B"));
		assertTrue(shown(1));
	}

	@Test
	public void aShuffledItemListsTheChoicesAsShownAndKeepsTheirOriginalOrder() {
		ContentNode node = new ContentNode(NodeType.MULTIPLE_CHOICE_ITEM, "mc");
		ContentNode[] original = new ContentNode[3];
		for (int i = 0; i < original.length; i++) {
			original[i] = new ContentNode(NodeType.RADIO_BUTTON, "choice" + i);
			original[i].setAttribute(AttributeKey.VALUE, String.valueOf((char) ('A' + i)));
		}
		// The shown order is C, A, B, while the original order is A, B, C.
		node.setAttribute(AttributeKey.RESPONSES, new ContentNode[] { original[2], original[0], original[1] });
		node.setAttribute(AttributeKey.RESPONSES_IN_ORIGINAL_ORDER, original);
		node.setAttribute(AttributeKey.SHUFFLE, Boolean.TRUE);
		node.setAttribute(AttributeKey.IS_MULTIPLE_RESPONSE, Boolean.TRUE);
		node.setAttribute(AttributeKey.MIN_RESPONSES, Integer.valueOf(1));
		MultipleChoiceItem item = new MultipleChoiceItem(node, nothing(ResponseModelFactory.class));

		item.setChoice("A", true);
		item.setChoice("C", true);
		// getCandidateResponse lists the selected values in the shown order, so C comes before A.
		// getResponseText is expected as ABC, which follows the original order.
		assertEquals("CA", item.getCandidateResponse());
		assertEquals("ABC", item.getResponseText());
	}
}
