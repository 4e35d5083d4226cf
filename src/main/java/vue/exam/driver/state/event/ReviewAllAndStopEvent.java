package vue.exam.driver.state.event;

/**
 * Starts a review of all items at the named item and stops there for a break.
 */
public class ReviewAllAndStopEvent extends InitialItemEvent {

	/** The event's name. */
	public static final String NAME = "reviewAllAndStop";

	public ReviewAllAndStopEvent(String initialItemName) {
		super(NAME, initialItemName);
	}
}
