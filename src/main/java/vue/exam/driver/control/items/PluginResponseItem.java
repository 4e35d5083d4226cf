/*
 * Response model whose answer lives in a plugin response component rather than in this object.
 * Most getters make a component from the referenced component node, find the response descriptor
 * matching this item's ident and read choices, limits, value or status from it. After setInput has
 * stored an input, descriptors are built from that input by the first response handler whose
 * reported type matches. Setting a response writes straight to a newly made component under the
 * ident.
 */
package vue.exam.driver.control.items;

import com.vue.core.ui.util.Media;
import com.vue.exam.core.module.ExamComponentDescriptor;
import com.vue.exam.core.module.ExamComponentFactory;
import com.vue.exam.module.ui.ResponseComponent;
import com.vue.exam.module.ui.ResponseDescriptor;
import com.vue.util.Validator;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ViewMode;
import vue.exam.core.module.ExamComponentInstance;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.ui.controllers.ResponseView;
import vue.exam.driver.ui.inputs.CompoundInput;
import vue.exam.driver.ui.inputs.PluginResponseInput;

public class PluginResponseItem extends AbstractResponseModel {

	private final ExamComponentFactory<ExamComponentInstance> componentFactory;
	private final ResponseModelFactory<PluginResponseItem> controllerFactory;
	private final String ident;
	private final ContentNode componentNode;
	/**
	 * Searched in list order by descriptorFor; the first handler whose reported type matches,
	 * ignoring case, is used.
	 */
	private final List<ResponseHandler> responseHandlers;
	/**
	 * Element kept by the most recent setInput call; while it is null, findDescriptor scans the
	 * component's responses instead.
	 */
	private PluginResponseInput pluginInput;
	private static final String[] lookupStrings = { decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode("") };

	public PluginResponseItem(ContentNode descriptor, ResponseType type,
			ResponseModelFactory<PluginResponseItem> controllerFactory,
			ExamComponentFactory<ExamComponentInstance> componentFactory,
			List<ResponseHandler> responseHandlers) {
		super(descriptor, type);
		Validator.notNull(
				lookupStrings[1],
				controllerFactory);
		Validator.notNull(lookupStrings[0],
				componentFactory);
		this.controllerFactory = controllerFactory;
		this.ident = descriptor.getName();
		// Read from the descriptor's attributes; without it no component can be made, so
		// construction fails just below.
		this.componentNode = ((ContentNode) descriptor
				.getAttribute(AttributeKey.EXAM_COMPONENT_REFERENCE));
		if (this.componentNode == null) {
			throw new IllegalStateException(
					lookupStrings[2]);
		}

		this.componentFactory = componentFactory;
		this.responseHandlers = responseHandlers;
	}

	/** Reverses the XOR masking applied to the embedded strings. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 41;
				break;
			case 1:
				key = 125;
				break;
			case 2:
				key = 52;
				break;
			case 3:
				key = 104;
				break;
			default:
				key = 84;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Synchronized together with setInput, so the choice between scanning the component and using
	 * pluginInput sees one consistent value of the field. A released component, or an input
	 * already set, both build the descriptor from pluginInput.
	 */
	private synchronized ResponseDescriptor findDescriptor(
			ResponseComponent responseComponent) {
		ResponseDescriptor result = null;
		if (responseComponent.isReleased()) {
			return descriptorFor(this.pluginInput);
		} else if (this.pluginInput == null) {
			Iterator iterator = responseComponent.getResponses().iterator();
			while (iterator.hasNext()) {
				ResponseDescriptor response = (ResponseDescriptor) iterator
						.next();
				if (AbstractResponseModel.abortLoops)
					break;
				// The loop does not stop at a match, so when several responses share the ident the
				// last one is kept.
				if (this.ident.equals(response.getIdent())) {
					result = response;
				}
			}
		} else {
			result = descriptorFor(this.pluginInput);
		}
		// No match, including an empty response list, ends in IllegalStateException formatted with
		// this item's ident.
		if (result == null) {
			throw new IllegalStateException(String.format(
					lookupStrings[3], this.ident));
		}
		return result;
	}

	protected ResponseDescriptor descriptorFor(PluginResponseInput pluginInput) {
		ResponseHandler handler = null;
		// Types compare case-insensitively, so an input reporting MC is handled by a handler
		// reporting mc.
		for (ResponseHandler candidate : this.responseHandlers) {
			if (candidate.getReportedType().equalsIgnoreCase(
					pluginInput.getReportedType())) {
				handler = candidate;
				break;
			}
		}
		if (null == handler) {
			throw new IllegalStateException(String.format(
					lookupStrings[6],
					pluginInput.getReportedType()));
		}
		return handler.createDescriptor(pluginInput);
	}

	@Override
	public int getCardinality() {
		return findDescriptor(component()).getAllChoices().size();
	}

	@Override
	public int getMaxResponses() {
		return findDescriptor(component()).getMaxChoices();
	}

	@Override
	public int getMinResponses() {
		return findDescriptor(component()).getMinChoices();
	}

	public ExamComponentDescriptor componentDescriptor() {
		return ExamComponentDescriptor.fromNode(this.componentNode);
	}

	@Override
	public List<String> getResponseValues() {
		String value = findDescriptor(component()).getValue();
		if ((value == null) || (value.isEmpty())) {
			return Collections.emptyList();
		}
		// A non-empty value is split on the pattern in lookupStrings[5] into separate responses. A
		// null or empty value gives an immutable empty list.
		return Arrays
				.asList(value
						.split(lookupStrings[5]));
	}

	@Override
	public String getResultType() {
		return findDescriptor(component()).getReportedType();
	}

	public ResponseType responseType() {
		return getResponseType();
	}

	public String ident() {
		return this.ident;
	}

	/**
	 * A new component is made on every call, at screen DPI in candidate view mode, so each getter
	 * costs one make call. A null component fails with the component descriptor in the message.
	 */
	private ResponseComponent component() {
		ExamComponentInstance componentWrapper = this.componentFactory
				.make(this.componentNode, Media.TARGET_SCREEN.getDPI(),
						ViewMode.CANDIDATE);
		ResponseComponent responseComponent = (ResponseComponent) componentWrapper
				.getComponent();
		if (responseComponent == null) {
			throw new IllegalStateException(String.format(
					lookupStrings[4],
					ExamComponentDescriptor.fromNode(this.componentNode)));
		}
		return responseComponent;
	}

	public ResponseDescriptor descriptor() {
		return findDescriptor(component());
	}

	@Override
	public InputState getInputState() {
		// The descriptor's status goes through its string form to become an InputState.
		return InputState.fromString(findDescriptor(component()).getStatus()
				.toString());
	}

	@Override
	public String getCandidateResponse() {
		return findDescriptor(component()).getValue();
	}

	public String randomChoice() {
		ResponseDescriptor responseDescriptor = findDescriptor(component());
		// Picks uniformly among all choices: with three choices, nextInt(3) gives index 0, 1 or 2.
		// An empty choice list makes nextInt throw IllegalArgumentException.
		int randIndex = new Random().nextInt(responseDescriptor.getAllChoices()
				.size());
		return (String) responseDescriptor.getAllChoices().get(randIndex);
	}

	@Override
	public boolean hasMaxResponses() {
		// Reports false whatever the descriptor's maximum, even though allowsMultiple does read
		// that maximum.
		return false;
	}

	@Override
	public boolean allowsMultiple() {
		// A maximum of 2 or more counts as multiple; a maximum of 1 means a single response.
		return findDescriptor(component()).getMaxChoices() > 1;
	}

	@Override
	public boolean isValidResponse(String responseString) {
		return true;
	}

	@Override
	public ResponseView createController(int mediaDPI, ContentNode itemNode) {
		return this.controllerFactory.createController(mediaDPI, itemNode, this);
	}

	public synchronized void setInput(
			CompoundInput<PluginResponseInput> compoundInput) {
		// Each element overwrites the last, so the final element is kept. With abortLoops set, the
		// first element is kept, and an empty input leaves pluginInput unchanged.
		Iterator iterator = compoundInput.iterator();
		while (iterator.hasNext()) {
			this.pluginInput = (PluginResponseInput) iterator.next();
			if (AbstractResponseModel.abortLoops)
				break;
		}
	}

	@Override
	public void setCandidateResponse(String response) {
		// The write goes to a newly made component under this item's ident; pluginInput is left
		// untouched.
		component().setResponse(this.ident, response);
	}
}
