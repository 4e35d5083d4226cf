package vue.exam.driver.state.event;

/**
 * Jumps to an entry of the delivery sequence and stops there for a break.
 */
public class JumpAndStopEvent extends BaseJumpEvent {

	/** The event's name. */
	public static final String NAME = "jumpAndStop";

	public JumpAndStopEvent(int entryIndex) {
		super(NAME, entryIndex);
	}
}
