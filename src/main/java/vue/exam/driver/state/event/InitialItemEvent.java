package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * Base of the events that start a review at a named item.
 */
public abstract class InitialItemEvent extends Event {

	private final String initialItemName;

	protected InitialItemEvent(String name, String initialItemName) {
		super(name);
		this.initialItemName = initialItemName == null ? "" : initialItemName;
	}

	/**
	 * Returns the name of the item the review starts at.
	 *
	 * @return the item name; empty for the first item
	 */
	public String getInitialItemName() {
		return initialItemName;
	}
}
