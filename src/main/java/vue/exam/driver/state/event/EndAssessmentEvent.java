package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * Ends the assessment: the delivery finishes.
 */
public class EndAssessmentEvent extends Event {

	/** The event's name. */
	public static final String NAME = "endAssessment";

	public EndAssessmentEvent() {
		super(NAME);
	}
}
