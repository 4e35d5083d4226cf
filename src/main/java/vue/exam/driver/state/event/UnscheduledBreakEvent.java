package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * Takes a break that the candidate asked for.
 */
public class UnscheduledBreakEvent extends Event {

	/** The event's name. */
	public static final String NAME = "unscheduledBreak";

	public UnscheduledBreakEvent() {
		super(NAME);
	}
}
