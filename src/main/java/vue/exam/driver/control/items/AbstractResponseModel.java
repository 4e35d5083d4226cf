package vue.exam.driver.control.items;

import com.vue.util.Validator;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.resource.Message;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * Base of the response models: keeps the content node, the owning journal
 * entry, the correct response and the lock and flag of a response. Each item
 * type supplies the counts, the values and the view.
 */
public abstract class AbstractResponseModel implements ResponseModel
{
	/** Resource category of the messages about a response's state. */
	protected static final String MESSAGE_CATEGORY = "ResponseMessages";

	/** Read by the obfuscated loops; stays false. */
	public static boolean abortLoops;

	/** Read by the obfuscated loops; stays false. */
	public static boolean flowFlag;

	/** When set, values outside the expected range are accepted with a warning. */
	public static boolean lenient;

	/** When set (unattended delivery), views without a matching rule fill in a random answer. */
	private static volatile boolean autoFillEnabled;

	private final ContentNode node;
	private final ResponseType responseType;
	private ItemJournalEntry owner;
	private String correctResponse = "";
	private boolean locked;
	private boolean active = true;
	private boolean flagged;
	private boolean cheatingDetected;

	protected AbstractResponseModel(ContentNode node, ResponseType responseType)
	{
		Validator.notNull("node", node);
		Validator.notNull("responseType", responseType);
		this.node = node;
		this.responseType = responseType;
	}

	@Override
	public abstract List<String> getResponseValues();

	/** Switches the random filling of unanswered responses on or off. */
	public static void setAutoFillEnabled(boolean enabled)
	{
		autoFillEnabled = enabled;
	}

	/** @return true when views may fill in a random answer (unattended delivery). */
	public boolean isAutoFillEnabled()
	{
		return autoFillEnabled;
	}

	@Override
	public ContentNode getNode()
	{
		return node;
	}

	@Override
	public String getId()
	{
		return node.getName();
	}

	@Override
	public String getItemIdentifier()
	{
		return owner == null ? null : owner.getItemId();
	}

	@Override
	public ItemJournalEntry getJournalEntry()
	{
		return owner;
	}

	@Override
	public void setOwner(ItemJournalEntry owner)
	{
		Validator.notNull("owner", owner);
		this.owner = owner;
	}

	@Override
	public ResponseType getResponseType()
	{
		return responseType;
	}

	@Override
	public String getResponse()
	{
		return getCandidateResponse();
	}

	@Override
	public void setResponse(String response)
	{
		setCandidateResponse(response);
	}

	@Override
	public boolean isResponseRequired()
	{
		return Boolean.TRUE.equals(node.getAttribute(AttributeKey.RESPONSE_REQUIRED));
	}

	@Override
	public boolean hasResponse()
	{
		return getInputState() != InputState.SKIPPED;
	}

	@Override
	public void setCorrectResponse(String correctResponse)
	{
		this.correctResponse = correctResponse == null ? "" : correctResponse;
	}

	@Override
	public String getCorrectResponse()
	{
		return correctResponse;
	}

	/**
	 * Compares the keys of the candidate's response with the keys of the
	 * correct response, ignoring case and order.
	 */
	@Override
	public boolean isCorrect()
	{
		String correct = getCorrectResponse();
		if (correct == null || correct.isEmpty() || !hasResponse()) {
			return false;
		}
		Set<String> expected = keys(correct);
		Set<String> given = new LinkedHashSet<String>();
		for (String value : getResponseValues()) {
			given.addAll(keys(value));
		}
		return expected.equals(given);
	}

	private static Set<String> keys(String joined)
	{
		Set<String> keys = new LinkedHashSet<String>();
		if (joined != null) {
			for (String key : joined.split(";")) {
				if (!key.trim().isEmpty()) {
					keys.add(key.trim().toUpperCase());
				}
			}
		}
		return keys;
	}

	@Override
	public boolean isScored()
	{
		return owner != null && owner.isGraded();
	}

	@Override
	public boolean isLocked()
	{
		return locked;
	}

	@Override
	public void setLocked(boolean locked)
	{
		this.locked = locked;
	}

	/** Clears the candidate's response: restores it from the empty (null) stored form. */
	@Override
	public void reset()
	{
		setCandidateResponse(null);
	}

	@Override
	public boolean isActive()
	{
		return active;
	}

	@Override
	public void setActive(boolean active)
	{
		this.active = active;
	}

	@Override
	public boolean isFlagged()
	{
		return flagged;
	}

	@Override
	public void setFlagged(boolean flagged)
	{
		this.flagged = flagged;
	}

	@Override
	public boolean isCheatingDetected()
	{
		return cheatingDetected;
	}

	@Override
	public void setCheatingDetected(boolean detected)
	{
		this.cheatingDetected = detected;
	}

	/** A response takes part of the page; none of the item types fills the screen. */
	@Override
	public boolean isFullScreen()
	{
		return false;
	}

	@Override
	public Map<String, String> getDiagnostics()
	{
		return Collections.emptyMap();
	}

	/**
	 * @return the message telling the candidate the state of the response,
	 * found under the lower-case name of the input state (e.g. "incomplete")
	 */
	public Message getMessage(ResourceContainer resources)
	{
		return lookupMessage(resources, getInputState().name().toLowerCase());
	}

	/** @return the message resource of the given name in the response message category. */
	protected final Message lookupMessage(ResourceContainer resources, String name)
	{
		Validator.notNull("resources", resources);
		return resources.getMessageResource(MESSAGE_CATEGORY, name);
	}

	@Override
	public String toString()
	{
		return getClass().getSimpleName() + '[' + getId() + ']';
	}
}
