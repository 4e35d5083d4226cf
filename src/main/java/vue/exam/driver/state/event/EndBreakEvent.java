package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * Ends a break; the event that the break interrupted is processed next.
 */
public class EndBreakEvent extends WrappedEvent {

	/** The event's name. */
	public static final String NAME = "endBreak";

	public EndBreakEvent(Event interruptedEvent) {
		super(NAME, interruptedEvent);
	}
}
