package vue.exam.driver.ui.components.legacyexternalitem.flash.events.handlers.message;

/**
 * Represents the user's response to one or more message dialog buttons.
 */
public enum MessageResult {
	/** The user selected to abort the current activity. */
	ABORT(3),
	/** The user selected to cancel the current activity. */
	CANCEL(2),
	/** The user selected to ignore the message. */
	IGNORE(5),
	/** The user selected no in dialog. */
	NO(7),
	/** The user did not select anything from the message dialog. */
	NO_RESPONSE(0),
	/** The user selected the ok button in the dialog. */
	OK(1),
	/** The user selected to retry the previous/relevant action. */
	RETRY(4),
	/** The user selected yes in the dialog. */
	YES(6);

	/** VTS identification of this MessageResult. */
	private final int id;

	/**
	 * Instantiates a new MessageResult.
	 * @param id VTS identification for this result.
	 */
	MessageResult(final int id) { this.id = id; }

	/** Gets the VTS identification code for this MessageResult. */
	public int getID() { return id; }
}
