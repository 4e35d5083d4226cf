package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * Starts a review of the incomplete items and stops there for a break.
 */
public class ReviewIncompleteAndStopEvent extends Event {

	/** The event's name. */
	public static final String NAME = "reviewIncompleteAndStop";

	public ReviewIncompleteAndStopEvent() {
		super(NAME);
	}
}
