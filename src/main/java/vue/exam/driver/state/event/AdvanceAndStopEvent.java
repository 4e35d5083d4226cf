package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * Advances to the next item and stops there for a break.
 */
public class AdvanceAndStopEvent extends Event {

	/** The event's name. */
	public static final String NAME = "advanceAndStop";

	public AdvanceAndStopEvent() {
		super(NAME);
	}
}
