/*
 * Wraps one input component of a choice item, together with its related components, title, value
 * and id, as an InputController. createAll builds one binding per controller, and each controller
 * must be a SetInputTask. For each one it resolves component indices against the shared component
 * array and registers the ChoiceController as a listener on the input. It also fills combo-box
 * inputs with the filter's pairs headed by the listener's blank option and copies the listener's
 * editable state onto the input. accepts reports whether an object is this binding's input or one
 * of its related components, and after clear the descriptor and enable methods throw
 * NullPointerException.
 */
package vue.exam.driver.ui.controllers;

import java.util.Arrays;
import java.util.List;

import vue.exam.core.util.FilterType;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.components.InputComponent;
import vue.exam.driver.ui.inputs.ComboBoxInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.TransferablePairInput;

final class InputBinding implements InputController {
	private final String ident;
	private final String name;
	private InputComponent component;
	private final ContentComponent[] components;
	private final String key;

	InputBinding(String name, InputComponent component, ContentComponent[] components, String key, String ident) {
		this.name = name;
		this.component = component;
		// Cloning the array keeps later changes to the caller's array out of the binding, and lets
		// clear null out only this copy.
		this.components = (ContentComponent[])components.clone();
		this.key = key;
		this.ident = ident;
	}

	static InputBinding[] createAll(InputController[] controllers, ChoiceController listener, ContentComponent[] allComponents) {
		boolean verbose = BaseResponseController.verbose;
		InputBinding[] bindings = new InputBinding[controllers.length];
		int i = 0;

		for(int length = bindings.length; i < length; ++i) {
			// A controller that is not a SetInputTask throws ClassCastException here.
			SetInputTask task = (SetInputTask)controllers[i];
			InputComponent inputComponent = (InputComponent)allComponents[task.getComponentIndex()];
			int[] indices = task.getComponentIndices();
			ContentComponent[] related = new ContentComponent[indices.length];
			inputComponent.addListener(listener);
			int j = 0;

			for(int count = indices.length; j < count; ++j) {
				related[j] = allComponents[indices[j]];
				if(verbose) {
					break;
				}

				if(!verbose) {
					continue;
				}
			}

			bindings[i] = new InputBinding(task.getTitle(), inputComponent, related, task.getValue(), task.getId());
			if(task.getFilterType().equals(FilterType.COMBO_BOX)) {
				// The filter is chosen by the binding's value, and the returned list is changed in
				// place, so it must be modifiable.
				List choices = listener.getFilter(bindings[i].getValue()).selectPairs(null, null);
				TransferablePairInput emptyOption = listener.emptyOption;
				// Inserting at index 0 makes the blank option both the first entry and the initial
				// selection.
				choices.add(0, emptyOption);
				// Passes false for the flag that setDescriptorAndNotify names notify.
				inputComponent.setInputValue(new ComboBoxInput(emptyOption, choices), false);
			}

			inputComponent.setEnabled(listener.isEditable());
			if(verbose) {
				break;
			}
		}

		return bindings;
	}

	@Override
	public boolean accepts(Object candidate) {
		boolean verbose = BaseResponseController.verbose;
		if(candidate == null) {
			return false;
		} else if(candidate.equals(this.component)) {
			return true;
		} else {
			ContentComponent[] related = this.components;
			int length = related.length;

			for(int i = 0; i < length; ++i) {
				boolean equal = candidate.equals(related[i]);
				if(verbose) {
					return equal;
				}

				if(equal) {
					return true;
				}

				if(verbose) {
					break;
				}
			}

			return false;
		}
	}

	@Override
	public String getId() {
		return this.ident;
	}

	@Override
	public String getTitle() {
		return this.name;
	}

	@Override
	public InputDescriptor getDescriptor() {
		return this.component.getInputDescriptor();
	}

	public InputComponent getComponent() {
		return this.component;
	}

	@Override
	public String getValue() {
		return this.key;
	}

	@Override
	public boolean isComplete() {
		// A binding never holds back completion of its item.
		return true;
	}

	@Override
	public void clear() {
		// Drops every component reference so the binding no longer keeps the UI reachable; it
		// cannot be used again afterwards.
		Arrays.fill(this.components, null);
		this.component = null;
	}

	@Override
	public void setDescriptor(InputDescriptor descriptor) {
		this.component.setInputDescriptor(descriptor);
	}

	@Override
	public void setDescriptorAndNotify(InputDescriptor descriptor, boolean notify) {
		this.component.setInputValue(descriptor, notify);
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.component.setEnabled(enabled);
	}
}
