package vue.exam.driver.state.action;

import vue.exam.core.state.Event;
import vue.exam.core.state.StateAction;

/**
 * Tells whether the driver can process commands: performed on entering a state of the navigation state
 * machine, it enables commands; the exit action bound to it ({@link #disabler()}) disables them while
 * the machine is between states.
 */
public class CanProcessAction implements StateAction {

	private volatile boolean enabled;

	@Override
	public void execute(Event event) {
		enabled = true;
	}

	/**
	 * Tells whether commands can be processed.
	 *
	 * @return true between the entry into a state and the exit from it
	 */
	public boolean canProcess() {
		return enabled;
	}

	/**
	 * Disables commands until the action is performed again.
	 */
	public void disable() {
		enabled = false;
	}

	/**
	 * Returns the exit action bound to this action: it disables commands.
	 *
	 * @return the exit action
	 */
	public StateAction disabler() {
		return new StateAction() {
			@Override
			public void execute(Event event) {
				disable();
			}
		};
	}
}
