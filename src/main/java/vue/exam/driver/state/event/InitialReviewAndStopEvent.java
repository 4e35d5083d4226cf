package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * Starts the initial review of the sequence and stops there for a break.
 */
public class InitialReviewAndStopEvent extends Event {

	/** The event's name. */
	public static final String NAME = "initialReviewAndStop";

	public InitialReviewAndStopEvent() {
		super(NAME);
	}
}
