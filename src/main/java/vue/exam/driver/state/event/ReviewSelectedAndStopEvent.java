package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * Reviews the selected item and stops there for a break.
 */
public class ReviewSelectedAndStopEvent extends Event {

	/** The event's name. */
	public static final String NAME = "reviewSelectedAndStop";

	public ReviewSelectedAndStopEvent() {
		super(NAME);
	}
}
