package vue.exam.driver.state;

import vue.exam.core.state.ExamState;

/**
 * The states of the driver's navigation state machine, which handles the candidate's commands on an item.
 */
public enum DriverState implements ExamState {

	/** Waiting for the candidate's next command. */
	IDLE("idle"),
	/** Validating the response before the item is left. */
	RESPONSE_VALIDATION("responseValidation"),
	/** Confirming that the candidate leaves the item. */
	ITEM_EXIT_CONFIRMATION("itemExitConfirmation"),
	/** Confirming that the candidate leaves the section. */
	SECTION_EXIT_CONFIRMATION("sectionExitConfirmation"),
	/** An item has just been started (presented). */
	ITEM_STARTED("itemStarted"),
	/** An item is in progress: the candidate works on it. */
	IN_PROGRESS("inProgress");

	private final String name;

	DriverState(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}
}
