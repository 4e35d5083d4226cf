package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * The administrator stops the delivery at a break point.
 */
public class AdminStopBreakEvent extends Event {

	/** The event's name. */
	public static final String NAME = "adminStopBreak";

	public AdminStopBreakEvent() {
		super(NAME);
	}
}
