package vue.exam.driver.state.event;

/**
 * Advances to the next item of the delivery sequence.
 */
public class AdvanceEvent extends NavigateNextEvent {

	/** The event's name. */
	public static final String NAME = "advance";

	public AdvanceEvent() {
		super(NAME);
	}
}
