package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * Takes a break that a time limit triggered, interrupting the event being processed.
 */
public class TimeTriggeredBreakEvent extends WrappedEvent {

	/** The event's name. */
	public static final String NAME = "timeTriggeredBreak";

	public TimeTriggeredBreakEvent(Event interruptedEvent) {
		super(NAME, interruptedEvent);
	}
}
