package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * Starts a review of the selection and stops there for a break.
 */
public class ReviewSelectionAndStopEvent extends Event {

	/** The event's name. */
	public static final String NAME = "reviewSelectionAndStop";

	public ReviewSelectionAndStopEvent() {
		super(NAME);
	}
}
