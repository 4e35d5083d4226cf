/*
 * Builds a drop-down item from a content node with options A, B and C, a DropDownItemController
 * whose journal is a proxy that records each UpdateResponse and feeds its input back to the
 * controller, and a DropDownComponent bound to that controller. A pick in the combo box goes from
 * the component to the controller, out to the journal and back through setInput into the model; a
 * response set on the model before showing only selects its option.
 */
package vue.exam.driver.ui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Font;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.Test;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.control.items.DropDownItem;
import vue.exam.driver.control.items.ResponseModelFactory;
import vue.exam.driver.persistence.UpdateResponse;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controllers.DropDownItemController;
import vue.exam.driver.ui.inputs.ComboBoxInput;

/**
 * A drop-down list offers the item's options after the empty one and journals the option the candidate picks;
 * showing a kept response journals nothing.
 */
public class DropDownComponentTest {

	private final List<UpdateResponse> updates = new ArrayList<UpdateResponse>();
	/**
	 * Assigned only after the journal proxy is built; the proxy reads this field when called, so
	 * it reaches the controller created in model().
	 */
	private DropDownItemController controller;

	/** A proxy answering the given methods by name and null (or false) to the others. */
	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, String method, Object answer) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, args) ->
				m.getName().equals(method) ? answer : m.getReturnType() == boolean.class ? Boolean.FALSE : null);
	}

	private DropDownItem model(String... values) {
		ContentNode node = new ContentNode(NodeType.DROP_DOWN_ITEM, "Q5 response");
		node.setAttribute(AttributeKey.INPUT_COMPONENT_INDEX, Integer.valueOf(0));
		ContentNode[] options = new ContentNode[values.length];
		for (int i = 0; i < values.length; i++) {
			// Options are named A, B and C in order; their VALUE is the text the list shows.
			options[i] = new ContentNode(NodeType.DROP_DOWN_OPTION, String.valueOf((char) ('A' + i)));
			options[i].setAttribute(AttributeKey.VALUE, values[i]);
		}
		node.setAttribute(AttributeKey.RESPONSES, options);
		// No method is named "", so every call on this factory gets null or false.
		DropDownItem model = new DropDownItem(node, proxy(ResponseModelFactory.class, "", null));
		PersistenceStore journal = (PersistenceStore) Proxy.newProxyInstance(PersistenceStore.class.getClassLoader(),
				new Class<?>[] { PersistenceStore.class }, (p, m, args) -> {
					// Each journal call is taken to carry the UpdateResponse as its first
					// argument.
					UpdateResponse update = (UpdateResponse) args[0];
					updates.add(update);
					// Writing the input back through the controller is what updates the model
					// after a pick.
					controller.setInput(update.getComponentIndex(), update.getInput());
					return null;
				});
		controller = new DropDownItemController(0, node, model, journal,
				proxy(ResourceContainer.class, "getPropertyResource", "Select"));
		return model;
	}

	private JComboBox<?> show(DropDownItem model) {
		DropDownComponent component = new DropDownComponent(
				proxy(LookAndFeelController.class, "getFont", new Font("Dialog", Font.PLAIN, 12)));
		component.configure(new ContentNode(NodeType.DROP_DOWN_ITEM, "list"));
		controller.setComponents(new ContentComponent[] { component });
		return (JComboBox<?>) component.getComponent();
	}

	@Test
	public void journalsTheOptionPicked() {
		DropDownItem model = model("third", "fourth", "fifth");
		JComboBox<?> list = show(model);

		// Four entries: the empty one, then the three item options.
		assertEquals(4, list.getItemCount());
		assertEquals("Select", list.getSelectedItem().toString());
		assertEquals(0, updates.size());

		// Index 2 is option B, shown as "fourth": index 0 is the empty entry and 1 is A.
		list.setSelectedIndex(2);

		assertEquals(1, updates.size());
		assertEquals("B", ((ComboBoxInput) updates.get(0).getInput()).getSelected().getKey());
		assertEquals("B", model.getCandidateResponse());

		// Picking the empty entry clears the response to null.
		list.setSelectedIndex(0);
		assertNull(model.getCandidateResponse());
	}

	@Test
	public void showsAKeptResponseWithoutJournalingIt() {
		DropDownItem model = model("third", "fourth", "fifth");
		// Set on the model before the component exists, so C, shown as "fifth" at index 3, is
		// selected when the list is shown, with no journal call.
		model.setCandidateResponse("C");

		JComboBox<?> list = show(model);

		assertEquals("fifth", list.getSelectedItem().toString());
		assertEquals(0, updates.size());
	}
}
