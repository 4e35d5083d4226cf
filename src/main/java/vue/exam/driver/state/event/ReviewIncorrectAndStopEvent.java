package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * Starts a review of the incorrectly answered items and stops there for a break.
 */
public class ReviewIncorrectAndStopEvent extends Event {

	/** The event's name. */
	public static final String NAME = "reviewIncorrectAndStop";

	public ReviewIncorrectAndStopEvent() {
		super(NAME);
	}
}
