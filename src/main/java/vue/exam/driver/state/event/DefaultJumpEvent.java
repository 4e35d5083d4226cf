package vue.exam.driver.state.event;

/**
 * Jumps to an entry of the delivery sequence (from the navigator or the review screen).
 */
public class DefaultJumpEvent extends BaseJumpEvent {

	/** The event's name. */
	public static final String NAME = "jump";

	/**
	 * Constructs a jump without a target entry, which stands for any jump (to ask whether a jump can be
	 * processed).
	 */
	public DefaultJumpEvent() {
		this(-1);
	}

	public DefaultJumpEvent(int entryIndex) {
		super(NAME, entryIndex);
	}
}
