package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * Base of the events that jump to an entry of the delivery sequence.
 */
public abstract class BaseJumpEvent extends Event {

	private final int entryIndex;

	protected BaseJumpEvent(String name, int entryIndex) {
		super(name);
		this.entryIndex = entryIndex;
	}

	/**
	 * Returns the index of the entry jumped to.
	 *
	 * @return the entry index
	 */
	public int getEntryIndex() {
		return entryIndex;
	}
}
