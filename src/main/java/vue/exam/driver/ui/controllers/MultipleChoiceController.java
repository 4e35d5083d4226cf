package vue.exam.driver.ui.controllers;

import com.vue.util.Validator;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.core.resource.LanguageCode;
import vue.exam.core.resource.Message;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.script.api.ImmutableResponseOperator;
import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.items.MultipleChoiceItem;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.components.InputComponent;
import vue.exam.driver.ui.controller.UserInterfaceController;
import vue.exam.driver.ui.dialog.MessageDialogFactory;
import vue.exam.driver.ui.inputs.BooleanInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;

/**
 * Controller of a multiple choice item: one toggle component (radio button or check box) for each choice,
 * optionally with label components that toggle the choice when clicked. Each choice of the item's
 * {@link AttributeKey#RESPONSES} names its key ({@link AttributeKey#VALUE}), its toggle
 * ({@link AttributeKey#INPUT_COMPONENT_INDEX}) and its labels ({@link AttributeKey#PAGE_COMPONENT_INDEXES}).
 * <p>
 * A single-response item keeps at most one choice selected: selecting a choice deselects the others. A
 * multiple-response item refuses a selection beyond its maximum number of responses and tells the candidate
 * (message {@value #TOO_MANY_MESSAGE} of {@value #MESSAGE_CATEGORY}). Accepted changes are journalled and reach
 * the model through {@link #setInput(int, InputDescriptor)}.
 */
public final class MultipleChoiceController extends BaseResponseController<MultipleChoiceItem> {

	/** Resource category of the controller's messages. */
	public static final String MESSAGE_CATEGORY = "System.UserInterface.Messages";

	/** Message shown when a selection beyond the maximum number of responses is refused. */
	public static final String TOO_MANY_MESSAGE = "tooManyChoices";

	private static final Logger LOG = Logger.getLogger(MultipleChoiceController.class);

	/** Toggle component index of each choice key, in display order. */
	private final Map<String, Integer> toggleIndexes = new LinkedHashMap<String, Integer>();

	/** Label component indexes of each choice key (may be empty). */
	private final Map<String, Integer[]> labelIndexes = new LinkedHashMap<String, Integer[]>();

	private final ResourceContainer resources;

	private final ErrorHandler errorHandler;

	private final MessageDialogFactory dialogs;

	/** Toggle components by choice key, once the components are set. */
	private final Map<String, InputComponent> toggles = new LinkedHashMap<String, InputComponent>();

	/** Choice key of each label component, once the components are set. */
	private final Map<Component, String> labels = new LinkedHashMap<Component, String>();

	/** Label components of each choice key, once the components are set. */
	private final Map<String, ContentComponent[]> choiceLabels = new LinkedHashMap<String, ContentComponent[]>();

	private final LabelClickListener labelListener = new LabelClickListener();

	private MultipleChoiceFocusTraversalPolicy policy;

	/**
	 * @param index index of the controller within its item
	 * @param content the multiple choice item node
	 * @param model the item's response model
	 * @param store journals the candidate's changes
	 * @param resources the resources (messages)
	 * @param ui the user interface controller
	 * @param errorHandler reports errors raised while handling mouse clicks
	 * @param dialogs shows messages
	 * @param language the language of the item (not needed by this controller)
	 */
	public MultipleChoiceController(int index, ContentNode content, MultipleChoiceItem model, PersistenceStore store,
			ResourceContainer resources, UserInterfaceController ui, ErrorHandler errorHandler,
			MessageDialogFactory dialogs, LanguageCode language) {
		super(index, model, store);
		Validator.notNull("content", content);
		Validator.notNull("resources", resources);
		Validator.notNull("errorHandler", errorHandler);
		Validator.notNull("dialogs", dialogs);
		Validator.isEqual("content type", NodeType.MULTIPLE_CHOICE_ITEM, content.getContentType());
		this.resources = resources;
		this.errorHandler = errorHandler;
		this.dialogs = dialogs;
		final ContentNode[] choices = (ContentNode[])content.getAttribute(AttributeKey.RESPONSES);
		if (choices == null) {
			throw new IllegalStateException("Missing attribute " + AttributeKey.RESPONSES);
		}
		for (ContentNode choice : choices) {
			final String key = (String)choice.getAttribute(AttributeKey.VALUE);
			final Integer toggle = (Integer)choice.getAttribute(AttributeKey.INPUT_COMPONENT_INDEX);
			if (key == null || toggle == null) {
				throw new IllegalStateException("Choice " + choice + " needs " + AttributeKey.VALUE + " and "
						+ AttributeKey.INPUT_COMPONENT_INDEX);
			}
			toggleIndexes.put(key, toggle);
			final Integer[] pageIndexes = (Integer[])choice.getAttribute(AttributeKey.PAGE_COMPONENT_INDEXES);
			labelIndexes.put(key, pageIndexes == null ? new Integer[0] : pageIndexes);
		}
	}

	@Override
	protected void setUpComponents(ContentComponent[] components) {
		for (Map.Entry<String, Integer> entry : toggleIndexes.entrySet()) {
			final InputComponent toggle = (InputComponent)components[entry.getValue().intValue()];
			toggles.put(entry.getKey(), toggle);
			toggle.setInputDescriptor(new BooleanInput(getModel().isSelected(entry.getKey())));
			toggle.addListener(this);
			toggle.setEnabled(isEditable());
			final Integer[] indexes = labelIndexes.get(entry.getKey());
			final ContentComponent[] keyLabels = new ContentComponent[indexes.length];
			for (int i = 0; i < indexes.length; i++) {
				keyLabels[i] = components[indexes[i].intValue()];
				keyLabels[i].getComponent().addMouseListener(labelListener);
				labels.put(keyLabels[i].getComponent(), entry.getKey());
			}
			choiceLabels.put(entry.getKey(), keyLabels);
		}
	}

	/**
	 * Keeps the focus policy the item's components cycle through.
	 *
	 * @param focusPolicy the installed policy
	 */
	void attachPolicy(MultipleChoiceFocusTraversalPolicy focusPolicy) {
		this.policy = focusPolicy;
	}

	/**
	 * Moves the focus to a component of the item.
	 *
	 * @param component one of the item's components
	 */
	void focusComponent(Component component) {
		if (component != null) {
			component.requestFocusInWindow();
		}
	}

	@Override
	protected void onEditableChanged(boolean editable) {
		for (InputComponent toggle : toggles.values()) {
			toggle.setEnabled(editable);
		}
		if (editable && policy == null && toggles.size() > 0 && allShown()) {
			final MultipleChoiceFocusTraversalPolicy focusPolicy = new MultipleChoiceFocusTraversalPolicy(this);
			for (Map.Entry<String, InputComponent> entry : toggles.entrySet()) {
				focusPolicy.addComponents(entry.getValue(), choiceLabels.get(entry.getKey()));
			}
			focusPolicy.install();
		}
	}

	private boolean allShown() {
		for (InputComponent toggle : toggles.values()) {
			if (toggle.getComponent().getParent() == null) {
				return false;
			}
		}
		return true;
	}

	/** The focus request of {@link #clear()}: the first choice takes the focus. */
	@Override
	protected void onRefresh() {
		if (!toggles.isEmpty()) {
			focusComponent(toggles.values().iterator().next().getComponent());
		}
	}

	/**
	 * Accepts a toggle of a choice unless it would select more choices than the item allows.
	 */
	@Override
	protected boolean acceptsInput(InputEvent event) {
		final String key = keyOf(event.getSource());
		if (key == null || !(event.getInput() instanceof BooleanInput)) {
			LOG.debug("Ignoring input " + event);
			return false;
		}
		final boolean selected = ((BooleanInput)event.getInput()).getValue();
		if (selected && isFull(key)) {
			toggles.get(key).setInputDescriptor(new BooleanInput(false));
			showTooManyMessage();
			return false;
		}
		submitResponse(toggleIndexes.get(key).intValue(), event.getInput());
		return true;
	}

	/**
	 * @param key a choice about to be selected
	 * @return whether a multiple-response item already has its maximum number of choices selected
	 */
	private boolean isFull(String key) {
		final MultipleChoiceItem model = getModel();
		if (!model.allowsMultiple() || model.isSelected(key)) {
			return false;
		}
		int selected = 0;
		for (String choice : toggleIndexes.keySet()) {
			if (model.isSelected(choice)) {
				selected++;
			}
		}
		return selected >= model.getMaxResponses();
	}

	private void showTooManyMessage() {
		final Message message = resources.getMessageResource(MESSAGE_CATEGORY, TOO_MANY_MESSAGE);
		if (message != null) {
			dialogs.createMessageDialog(message).showAndWait();
		}
	}

	private String keyOf(Object source) {
		for (Map.Entry<String, InputComponent> entry : toggles.entrySet()) {
			if (entry.getValue() == source || entry.getValue().getComponent() == source) {
				return entry.getKey();
			}
		}
		return null;
	}

	private String keyOfIndex(int componentIndex) {
		for (Map.Entry<String, Integer> entry : toggleIndexes.entrySet()) {
			if (entry.getValue().intValue() == componentIndex) {
				return entry.getKey();
			}
		}
		return null;
	}

	/**
	 * Applies a journalled toggle of a choice to the model: in a single-response item selecting a choice
	 * deselects the others.
	 */
	@Override
	public void setInput(int index, InputDescriptor input) {
		final String key = keyOfIndex(index);
		if (key == null) {
			throw new IllegalArgumentException("No choice has the component " + index);
		}
		if (!(input instanceof BooleanInput)) {
			throw new IllegalArgumentException("Expected a " + BooleanInput.class.getName() + ", not " + input);
		}
		final boolean selected = ((BooleanInput)input).getValue();
		final MultipleChoiceItem model = getModel();
		if (selected && !model.allowsMultiple()) {
			for (String choice : toggleIndexes.keySet()) {
				model.setChoice(choice, false);
			}
		}
		model.setChoice(key, selected);
		syncToggles();
	}

	private void syncToggles() {
		for (Map.Entry<String, InputComponent> entry : toggles.entrySet()) {
			entry.getValue().setInputDescriptor(new BooleanInput(getModel().isSelected(entry.getKey())));
		}
	}

	/**
	 * Selects exactly the choices of a response, journalling each change.
	 *
	 * @param response the choice keys as the model writes them; <code>null</code> for none
	 */
	@Override
	public void setValue(String response) {
		final MultipleChoiceItem model = getModel();
		model.setCandidateResponse(response);
		final List<String> chosen = new ArrayList<String>();
		for (String key : toggleIndexes.keySet()) {
			if (model.isSelected(key)) {
				chosen.add(key);
			}
		}
		selectExactly(chosen);
	}

	private void selectExactly(List<String> chosen) {
		for (String key : toggleIndexes.keySet()) {
			if (!chosen.contains(key)) {
				submitResponse(toggleIndexes.get(key).intValue(), new BooleanInput(false));
			}
		}
		for (String key : chosen) {
			submitResponse(toggleIndexes.get(key).intValue(), new BooleanInput(true));
		}
	}

	/**
	 * Selects the correct choices; without correct-response rules a random response when asked to (or when
	 * auto fill is on).
	 */
	@Override
	public void applyRules(ResponseRuleSet rules, boolean force) {
		if (rules == null) {
			return;
		}
		final List<String> correct = new ArrayList<String>();
		for (List<ImmutableResponseOperator> group : rules.getAllCorrectResponseOperators(getModel())) {
			for (ImmutableResponseOperator operator : group) {
				if (getModel().getId().equalsIgnoreCase(operator.getRespident())
						&& ResponseOperatorType.EQUAL.equals(operator.getResponseOperatorType())
						&& toggleIndexes.containsKey(operator.getComparisonTarget())) {
					correct.add(operator.getComparisonTarget());
				}
			}
			if (!correct.isEmpty()) {
				break;
			}
		}
		if (!correct.isEmpty()) {
			selectExactly(getModel().allowsMultiple() ? correct : correct.subList(0, 1));
		}
		else if (force || getModel().isAutoFillEnabled()) {
			selectRandom();
		}
	}

	/**
	 * Selects an incorrect response; without correct-response rules a random response when asked to (or when
	 * auto fill is on).
	 */
	@Override
	public void clearRules(ResponseRuleSet rules, boolean force) {
		if (rules == null) {
			return;
		}
		if (rules.getAllCorrectResponseOperators(getModel()).iterator().hasNext()) {
			final List<String> keys = new ArrayList<String>(toggleIndexes.keySet());
			final int count = getModel().allowsMultiple() ? Math.max(1, getModel().getMinResponses()) : 1;
			final Set<String> incorrect = rules.getIncorrectKey(keys, getModel().getId(), 1, count);
			final List<String> chosen = new ArrayList<String>();
			for (String key : incorrect) {
				if (toggleIndexes.containsKey(key)) {
					chosen.add(key);
				}
			}
			if (!chosen.isEmpty()) {
				selectExactly(chosen);
			}
		}
		else if (force || getModel().isAutoFillEnabled()) {
			selectRandom();
		}
	}

	private void selectRandom() {
		if (getModel().allowsMultiple()) {
			setValue(getModel().randomSubsetString());
		}
		else {
			final List<String> chosen = new ArrayList<String>();
			chosen.add(getModel().randomKey());
			selectExactly(chosen);
		}
	}

	@Override
	public void setRules(ResponseRuleSet rules) {
	}

	@Override
	public void setMode(ViewMode mode, ResponseRuleSet rules) {
		for (InputComponent toggle : toggles.values()) {
			toggle.setViewMode(mode);
		}
	}

	/**
	 * Releases the components.
	 */
	@Override
	public void show() {
		for (InputComponent toggle : toggles.values()) {
			toggle.removeListener(this);
		}
		for (Component label : labels.keySet()) {
			label.removeMouseListener(labelListener);
		}
		toggles.clear();
		labels.clear();
		choiceLabels.clear();
		if (policy != null && allShown()) {
			policy.uninstall();
		}
		policy = null;
	}

	/**
	 * @return the candidate's response
	 */
	@Override
	public String getContent() {
		return getModel().getCandidateResponse();
	}

	/**
	 * @return whether a choice of the item has the focus
	 */
	@Override
	public boolean hasValue() {
		for (InputComponent toggle : toggles.values()) {
			if (toggle.getComponent().hasFocus()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Toggles the choice of a clicked label.
	 */
	private final class LabelClickListener extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			if (e.getButton() != MouseEvent.BUTTON1 || !isEditable()) {
				return;
			}
			try {
				final String key = labels.get(e.getSource());
				final InputComponent toggle = key == null ? null : toggles.get(key);
				if (toggle != null) {
					toggle.getComponent().requestFocus();
					onInput(new InputEvent(toggle, new BooleanInput(!getModel().isSelected(key))));
				}
			}
			catch (RuntimeException x) {
				errorHandler.handleError(x);
			}
		}
	}
}
