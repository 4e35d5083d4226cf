/*
 * Binds an ExternalItemResponse model to a LegacyCOMItemComponent and passes state between them
 * through a COMItemHandler. The component is found in the content components at the index held in
 * the item's INPUT_COMPONENT_INDEX attribute. The constructor validates the item, the handler and
 * that index. setUpComponents must run before any input arrives, because it casts the component,
 * hands it the handler and registers this controller as its listener. applyRules and clearRules
 * first copy the handler's result type into the model, then ask the handler for a new state and
 * submit the handler's input descriptor at the component index.
 */
package vue.exam.driver.ui.controllers;

import com.vue.util.Validator;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ViewMode;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.items.ExternalItemResponse;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.components.LegacyCOMItemComponent;
import vue.exam.driver.ui.components.legacyexternalitem.com.COMItemHandler;
import vue.exam.driver.ui.inputs.ExternalItemInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;

/**
 * ResponseController to load the appropriate ComponentItem.
 */
public class LegacyExternalItemController extends
		BaseResponseController<ExternalItemResponse> {

	private static final Logger LOG = Logger
			.getLogger(LegacyExternalItemController.class);

	/**
	 * Only this value is accepted silently by setValue.
	 */
	private static final String EMPTY = "";

	/**
	 * Message texts decoded once at class initialisation; each call site picks its text by array
	 * position, so reordering entries changes which message every use gets.
	 */
	private static final String[] MESSAGES = { decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode("") };

	/**
	 * Handler shared by setUpComponents, the rule methods and setInput; it holds the item's state
	 * between calls.
	 */
	private final COMItemHandler legacyItem;
	/**
	 * Both the position of the component in the array passed to setUpComponents and the slot used
	 * with submitResponse.
	 */
	final Integer componentIndex;
	/**
	 * Null until setUpComponents runs.
	 */
	private LegacyCOMItemComponent component;

	public LegacyExternalItemController(final int candidateId,
			final ContentNode item, final ExternalItemResponse model,
			final PersistenceStore persistenceStore,
			final COMItemHandler legacyItem) {
		super(candidateId, model, persistenceStore);
		Validator.notNull(MESSAGES[2], item);
		Validator.notNull(MESSAGES[0], legacyItem);
		// The cast fails with ClassCastException if the attribute is not an Integer; a missing
		// attribute gives null, which the next check rejects.
		componentIndex = (Integer) item
				.getAttribute(AttributeKey.INPUT_COMPONENT_INDEX);
		Validator.notNull(MESSAGES[1], componentIndex);
		this.legacyItem = legacyItem;
	}

	/**
	 * XOR-decodes an encoded message text.
	 */
	private static String decode(final String encoded) {
		// Each character is XORed with a mask chosen by its position modulo 5, so the masks repeat
		// every five characters; for example position 6 gives 6 % 5 = 1 and mask 48. XOR is its
		// own inverse, so decoding a decoded string restores the input.
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 23;
				break;
			case 1:
				mask = 48;
				break;
			case 2:
				mask = 70;
				break;
			case 3:
				mask = 23;
				break;
			default:
				mask = 118;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		// Interning returns the pooled instance for equal text.
		return new String(chars).intern();
	}

	@Override
	protected boolean acceptsInput(final InputEvent input) {
		/*
		 * On the event dispatch thread the input is handed to a worker thread.
		 */
		if (SwingUtilities.isEventDispatchThread()) {
			// The worker thread gets this controller and the event; true is returned without
			// waiting for it.
			new Thread(new InputEventTask(this, input)).start();
			return true;
		} else {
			// Off the event dispatch thread the input is submitted directly on the calling thread.
			submitResponse(componentIndex, input.getInput());
			return true;
		}
	}

	@Override
	protected void onEditableChanged(final boolean editable) {
		// Only a change to non-editable is logged; enabling does nothing.
		if (!editable) {
			LOG.debug(MESSAGES[13]);
		}
	}

	@Override
	protected void setUpComponents(final ContentComponent[] contentComponents) {
		Validator.notNull(MESSAGES[7], contentComponents);
		// componentIndex is unboxed here and must lie inside the array bounds.
		final ContentComponent tempComp = contentComponents[componentIndex];
		Validator.notNull(MESSAGES[6], tempComp);
		// The runtime class is passed rather than tested with instanceof, so the check is made
		// against LegacyCOMItemComponent itself.
		Validator.isEqual("", LegacyCOMItemComponent.class,
				tempComp.getClass());
		component = (LegacyCOMItemComponent) tempComp;
		component.setComHandler(legacyItem);
		component.addListener(this);
		legacyItem.attachComponent(tempComp.getComponent());
	}

	@Override
	public void show() {
		// The listener is removed but the component reference is kept.
		legacyItem.clearState();
		if (component != null) {
			component.removeListener(this);
		}
	}

	@Override
	public synchronized void applyRules(final ResponseRuleSet ruleSet,
			final boolean runScripts) {
		// Syncing first makes the model's result type match the handler before a new state is
		// applied. With conditions present the conditions-met state is submitted. Without them a
		// default is submitted only when scripts run or a response is required; otherwise nothing
		// is submitted.
		syncState();
		if (!ruleSet.getConditions().isEmpty()) {
			legacyItem.applyConditionsMet();
			submitResponse(componentIndex, legacyItem.getInputDescriptor());
		} else if (runScripts || getModel().isResponseRequired()) {
			legacyItem.applyDefault();
			submitResponse(componentIndex, legacyItem.getInputDescriptor());
		}
	}

	@Override
	public synchronized void clearRules(final ResponseRuleSet ruleSet,
			final boolean runScripts) {
		// Unlike applyRules, both branches reset the handler to its default state. The only
		// difference is that with no conditions the reset needs runScripts or a required response.
		syncState();
		if (!ruleSet.getConditions().isEmpty()) {
			legacyItem.applyDefault();
			submitResponse(componentIndex, legacyItem.getInputDescriptor());
		} else if (runScripts || getModel().isResponseRequired()) {
			legacyItem.applyDefault();
			submitResponse(componentIndex, legacyItem.getInputDescriptor());

		}
	}

	@Override
	public void setMode(final ViewMode viewMode,
			final ResponseRuleSet ruleSet) {
		LOG.debug(MESSAGES[10]);
	}

	@Override
	public void setRules(final ResponseRuleSet ruleSet) {
		LOG.debug(MESSAGES[14]);
	}

	@Override
	public void setInput(final int index,
			final InputDescriptor inputDescriptor) {
		Validator.notNull(MESSAGES[9], inputDescriptor);
		if (!(inputDescriptor instanceof ExternalItemInput)) {
			throw new IllegalStateException(getClass()
					+ MESSAGES[8]
					+ ExternalItemInput.class);
		}
		legacyItem.applyInput(inputDescriptor);
	}

	@Override
	public String getContent() {
		return null;
	}

	@Override
	public void setValue(final String value) {
		// Any other value is logged as an error with the model id and is not applied; null also
		// counts as different from EMPTY.
		if (!EMPTY.equals(value)) {
			LOG.error(MESSAGES[5] + value
					+ MESSAGES[4]
					+ getModel().getId() + MESSAGES[3]);
		}
	}

	private void syncState() {
		// Copies the handler's current result type into the model.
		getModel().setResultType(legacyItem.getResultType());
	}

	@Override
	public String formatValue(final String type, final String idfName,
			final boolean hasValueSet) {
		final StringBuilder sb = new StringBuilder();
		// The prefix message depends on whether a value is set, and idfName follows it.
		if (hasValueSet) {
			sb.append(MESSAGES[12]).append(
					idfName).append(EMPTY);
		} else {
			sb.append(MESSAGES[11]).append(
					idfName).append(EMPTY);
		}
		return sb.toString();
	}

}
