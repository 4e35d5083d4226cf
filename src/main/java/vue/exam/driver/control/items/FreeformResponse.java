package vue.exam.driver.control.items;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.List;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.result.ItemResultType;
import vue.exam.driver.ui.controllers.ResponseView;

/**
 * A response model for web response items.
 */
public class FreeformResponse extends AbstractResponseModel {
	private static final String EMPTY        = "";
	// Name and default value of the property that decides whether the item is enabled.
	private static final String propertyName = decode("");
	private static final String defaultValue = decode("");

	private final boolean enabled;
	private final ResponseModelFactory factory;

	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""), decode("")
	};
	
	/**
	 * Construct a new web response model.
	 * 
	 * @param node The content node that may configure a freeform response
	 * @param factory The controller factory
	 * @param resource The container with property resources
	 */
	public FreeformResponse(ContentNode node, ResponseModelFactory factory, ResourceContainer resource) {
		super(node, ResponseType.STRING);
		Validator.notNull(STRINGS[4], node);
		Validator.isEqual(STRINGS[2], NodeType.WEB_RESPONSE_ITEM, node.getType());
		Validator.notNull(STRINGS[0], factory);
		Validator.notNull(STRINGS[1], resource);

		this.factory = factory;
		String level = resource.getPropertyResource(propertyName, defaultValue);
		enabled = STRINGS[3].equalsIgnoreCase(level);
	}

	/**
	 * Restores an obfuscated string by XOR with a rotating key.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int idx = 0; idx < chars.length; idx++) {
			int key;
			switch (idx % 5) {
				case 0: key = 47; break;
				case 1: key = 97; break;
				case 2: key = 89; break;
				case 3: key = 114; break;
				default: key = 10; break;
			}
			chars[idx] = (char) (chars[idx] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * A freeform response has no cardinality.
	 */
	@Override
	public int getCardinality() { return 0; }

	/**
	 * No maximum number of responses is given.
	 */
	@Override
	public int getMaxResponses() { return 0; }

	/**
	 * No responses are required.
	 */
	@Override
	public int getMinResponses() { return 0; }

	/**
	 * A freeform result has no response strings.
	 */
	@Override
	public List<String> getResponseValues() { return new ArrayList<String>(0); }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getResultType() { return ItemResultType.FREEFORM.getID(); }

	/**
	 * The state is always COMPLETE.
	 */
	@Override
	public InputState getInputState() { return InputState.COMPLETE; }

	/**
	 * The result text for a freeform response is empty.
	 */
	@Override
	public String getCandidateResponse() { return EMPTY; }

	public boolean isEnabled() {
		return this.enabled;
	}

	@Override
	public boolean hasMaxResponses() {
		return false;
	}

	@Override
	public boolean allowsMultiple() { return false; }

	/**
	 * Every response is valid.
	 */
	@Override
	public boolean isValidResponse(String input) { return true; }

	/**
	 * Requests a controller from the factory.
	 */
	@Override
	public ResponseView createController(int identifier, ContentNode content) {
		return factory.createController(identifier, content, this);
	}

	/**
	 * Does nothing.
	 */
	@Override
	public void setCandidateResponse(String input) { }
}
