package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * Goes back to the previous item and stops there for a break.
 */
public class RetreatAndStopEvent extends Event {

	/** The event's name. */
	public static final String NAME = "retreatAndStop";

	public RetreatAndStopEvent() {
		super(NAME);
	}
}
