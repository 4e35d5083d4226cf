package vue.exam.driver.state.event;

import com.vue.util.Validator;

import vue.exam.core.state.Event;

/**
 * Locks the response with the given response reference ident.
 */
public class LockResponseEvent extends Event {

	/** The event's name. */
	public static final String NAME = "lockResponse";

	private final String responseReferenceIdent;

	public LockResponseEvent(String responseReferenceIdent) {
		super(NAME);
		Validator.notNull("responseReferenceIdent", responseReferenceIdent);
		this.responseReferenceIdent = responseReferenceIdent;
	}

	public String getResponseReferenceIdent() {
		return responseReferenceIdent;
	}
}
