package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * Goes back to the previous item.
 */
public class RetreatEvent extends Event {

	/** The event's name. */
	public static final String NAME = "retreat";

	public RetreatEvent() {
		super(NAME);
	}
}
