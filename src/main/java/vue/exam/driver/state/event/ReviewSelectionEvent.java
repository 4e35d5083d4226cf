package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * Reviews the selection of the review screen.
 */
public class ReviewSelectionEvent extends Event {

	/** The event's name. */
	public static final String NAME = "reviewSelection";

	public ReviewSelectionEvent() {
		super(NAME);
	}
}
