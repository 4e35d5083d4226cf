package vue.exam.driver.state;

import vue.exam.core.state.ExamState;

/**
 * The states of the delivery state machine, which runs the delivery as a whole.
 */
public enum DeliveryStates implements ExamState {

	/** Not started, or ended: navigation commands are ignored. */
	INACTIVE("inactive"),
	/** Started and ready to present the next part of the exam. */
	READY("ready"),
	/** The candidate works on the exam. */
	ACTIVE("active"),
	/** The delivery is paused for a break. */
	PAUSED("paused"),
	/** The delivery frame has lost the focus: the candidate's input is ignored. */
	NO_FOCUS("noFocus"),
	/** The delivery has ended. */
	FINISHED("finished");

	/** Flag read by the obfuscated configuration code; starts at 0. */
	public static int debugFlag;

	private final String name;

	DeliveryStates(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * Returns the state of the name, ignoring case.
	 *
	 * @param name the state's name
	 * @return the state, or <code>null</code> if no state has that name
	 */
	public static DeliveryStates forName(String name) {
		for (DeliveryStates state : values()) {
			if (state.name.equalsIgnoreCase(name)) {
				return state;
			}
		}
		return null;
	}
}
