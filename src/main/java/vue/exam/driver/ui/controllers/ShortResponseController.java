package vue.exam.driver.ui.controllers;

import com.vue.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ViewMode;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.script.api.ImmutableResponseOperator;
import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.items.ShortResponseItem;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.components.InputComponent;
import vue.exam.driver.ui.components.InputEventHandler;
import vue.exam.driver.ui.controllers.validator.InputValidator;
import vue.exam.driver.ui.controllers.validator.ValidationMode;
import vue.exam.driver.ui.dialog.MessageDialogFactory;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.StringInput;

/**
 * Controller of a short response item: a text field ({@link AttributeKey#INPUT_COMPONENT_INDEX}) whose text is
 * the response. A text the item's validator refuses while it is typed is not taken; the field goes back to
 * the response and the item's {@link AttributeKey#VALIDATOR_MESSAGE} is shown, if it has one.
 */
public final class ShortResponseController extends BaseResponseController<ShortResponseItem> {

	private final int componentIndex;

	private final InputValidator validator;

	private final MessageDialogFactory dialogs;

	private final String validatorMessage;

	private InputComponent field;

	/**
	 * @param index index of the controller within its item
	 * @param node the short response item node
	 * @param model the item's response model
	 * @param store journals the candidate's changes
	 * @param resources the resources
	 * @param validator accepts or refuses the typed text
	 * @param dialogs shows the validator's message
	 */
	public ShortResponseController(int index, ContentNode node, ShortResponseItem model, PersistenceStore store,
			ResourceContainer resources, InputValidator validator, MessageDialogFactory dialogs) {
		super(index, model, store);
		Validator.notNull("node", node);
		Validator.notNull("resources", resources);
		Validator.notNull("validator", validator);
		Validator.notNull("dialogs", dialogs);
		final Integer input = (Integer)node.getAttribute(AttributeKey.INPUT_COMPONENT_INDEX);
		if (input == null) {
			throw new IllegalStateException("Missing attribute " + AttributeKey.INPUT_COMPONENT_INDEX);
		}
		this.componentIndex = input.intValue();
		this.validator = validator;
		this.dialogs = dialogs;
		this.validatorMessage = (String)node.getAttribute(AttributeKey.VALIDATOR_MESSAGE);
	}

	@Override
	protected void setUpComponents(ContentComponent[] components) {
		field = (InputComponent)components[componentIndex];
		if (field instanceof InputEventHandler) {
			((InputEventHandler)field).setInputValidator(validator);
		}
		field.setInputDescriptor(new StringInput(getModel().getCandidateResponse()));
		field.addListener(this);
		field.setEnabled(isEditable());
	}

	@Override
	protected void onEditableChanged(boolean editable) {
		if (field != null) {
			field.setEnabled(editable);
		}
	}

	@Override
	protected void onRefresh() {
		if (field != null) {
			field.getComponent().requestFocus();
		}
	}

	/**
	 * Takes a text the validator accepts as unfinished input.
	 */
	@Override
	protected boolean acceptsInput(InputEvent event) {
		if (!(event.getInput() instanceof StringInput)) {
			return false;
		}
		final String text = ((StringInput)event.getInput()).getText();
		if (!validator.validate(ValidationMode.INTERMEDIATE, text)) {
			if (field != null) {
				field.setInputDescriptor(new StringInput(getModel().getCandidateResponse()));
			}
			if (validatorMessage != null && validatorMessage.length() > 0) {
				dialogs.createTextDialog(validatorMessage).showAndWait();
			}
			return false;
		}
		submitResponse(componentIndex, event.getInput());
		return true;
	}

	/**
	 * Applies a journalled text to the model; an empty text is no response.
	 */
	@Override
	public void setInput(int index, InputDescriptor input) {
		if (index != componentIndex) {
			throw new IllegalArgumentException("Expected the component " + componentIndex + ", not " + index);
		}
		if (!(input instanceof StringInput)) {
			throw new IllegalArgumentException("Expected a " + StringInput.class.getName() + ", not " + input);
		}
		final String text = ((StringInput)input).getText();
		getModel().setCandidateResponse(text == null || text.length() == 0 ? null : text);
		if (field != null && !input.equals(field.getInputDescriptor())) {
			field.setInputDescriptor(input);
		}
	}

	/**
	 * Journals a text as the response.
	 *
	 * @param value the text; <code>null</code> for none
	 */
	@Override
	public void setValue(String value) {
		submitResponse(componentIndex, new StringInput(value));
	}

	/**
	 * Enters the correct response of the rules.
	 */
	@Override
	public void applyRules(ResponseRuleSet rules, boolean force) {
		if (rules == null) {
			return;
		}
		for (java.util.List<ImmutableResponseOperator> group : rules.getAllCorrectResponseOperators(getModel())) {
			for (ImmutableResponseOperator operator : group) {
				if (getModel().getId().equalsIgnoreCase(operator.getRespident())
						&& ResponseOperatorType.EQUAL.equals(operator.getResponseOperatorType())) {
					setValue(operator.getComparisonTarget());
					return;
				}
			}
		}
	}

	/**
	 * Removes the response when asked to.
	 */
	@Override
	public void clearRules(ResponseRuleSet rules, boolean force) {
		if (force) {
			setValue(null);
		}
	}

	@Override
	public void setRules(ResponseRuleSet rules) {
	}

	@Override
	public void setMode(ViewMode mode, ResponseRuleSet rules) {
		if (field != null) {
			field.setViewMode(mode);
		}
	}

	/**
	 * Releases the text field.
	 */
	@Override
	public void show() {
		if (field != null) {
			field.removeListener(this);
			if (field instanceof InputEventHandler) {
				((InputEventHandler)field).setInputValidator(null);
			}
			field = null;
		}
	}

	/**
	 * @return the response
	 */
	@Override
	public String getContent() {
		return getModel().getCandidateResponse();
	}

	/**
	 * @return whether the text field has the focus
	 */
	@Override
	public boolean hasValue() {
		return field != null && field.getComponent().hasFocus();
	}
}
