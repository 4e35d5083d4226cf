package vue.exam.driver.control.providers;

import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.ui.controller.UserInterfaceController;
import vue.exam.driver.ui.frame.TimerDisplay;

/**
 * Handler for a duration.
 */
public final class DurationEvent {
	// Bean factory used to create control actions.
	private final SecondaryBeanFactory beanFactory;
	// User interface controller toggled while the actions are activated.
	private final UserInterfaceController controller;
	// Timer display used by the duration.
	private final TimerDisplay timer;
	// List of control actions.
	private final List<ControlAction> actions;
	// Flag indicating configuration status.
	private boolean configured;
	// Flag indicating whether the event has been started.
	private boolean started;
	// Duration trigger.
	private Long trigger;
	// String constants, stored masked and unmasked when the class loads.
	private static final String[] strings;

	static {
		String[] masked = { "", "", "", "", "", "" };
		strings = new String[masked.length];
		for (int index = 0; index < masked.length; index++) {
			strings[index] = unmask(masked[index]);
		}
	}

	/**
	 * Removes the XOR mask from a string constant.
	 * 
	 * @param masked
	 *            masked string.
	 * @return the unmasked, interned string.
	 */
	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		int position = 0;
		while (position < chars.length) {
			int mask;
			switch (position % 5) {
			case 0:
				mask = 120;
				break;
			case 1:
				mask = 36;
				break;
			case 2:
				mask = 103;
				break;
			case 3:
				mask = 86;
				break;
			default:
				mask = 61;
				break;
			}
			chars[position] = (char) (chars[position] ^ mask);
			position++;
		}
		return new String(chars).intern();
	}

	/**
	 * Constructor receives the collaborating objects.
	 * 
	 * @param beanFactory
	 *            factory used to create control actions.
	 * @param timer
	 *            timer display used by this duration.
	 * @param controller
	 *            user interface controller.
	 * @precondition beanFactory != null
	 * @precondition timer != null
	 * @precondition controller != null
	 */
	public DurationEvent(SecondaryBeanFactory beanFactory, TimerDisplay timer,
			UserInterfaceController controller) {
		Validator.notNull(strings[2], beanFactory);
		Validator.notNull(strings[3], timer);
		Validator.notNull(strings[1], controller);
		this.actions = new ArrayList<ControlAction>();
		this.beanFactory = beanFactory;
		this.timer = timer;
		this.controller = controller;
	}

	/**
	 * Convenience method for asserting that the duration has not started.
	 * 
	 * @throws IllegalStateException
	 *             the duration has started.
	 */
	private synchronized void ensureNotStarted() {
		if (started) {
			throw new IllegalStateException(strings[0]);
		}
	}

	/**
	 * Convenience method for asserting that the duration has been configured.
	 * 
	 * @throws IllegalStateException
	 *             the duration has not been configured.
	 */
	private synchronized void ensureConfigured() {
		if (!configured) {
			throw new IllegalStateException(strings[4]);
		}
	}

	/**
	 * Configures the event.
	 * <dl>
	 * <dt>Preconditions</dt>
	 * <dd>definition != null</dd>
	 * </dl>
	 * 
	 * @param definition
	 *            event definition element.
	 */
	public synchronized void configure(ContentNode definition) {
		Validator.notNull(strings[5], definition);
		this.configured = true;
		// Store the trigger.
		trigger = (Long) definition.getAttribute(AttributeKey.DURATION_TRIGGER);
		// Extract the actions.
		ContentNode[] actionNodes = (ContentNode[]) definition.getAttribute(AttributeKey.DURATION_ACTIONS);
		for (ContentNode node : actionNodes) {
			Object actionObject = beanFactory.create(node.getType().toString());
			ControlAction action = (ControlAction) actionObject;
			action.configure(node);
			actions.add(action);
		}
	}

	/**
	 * Starts the event.
	 */
	public synchronized void start(boolean limited) {
		try {
			controller.setEnabled(true);
			// Ensure that the event has been configured, then that it has not
			// started.
			ensureConfigured();
			ensureNotStarted();
			// Mark the event as started.
			started = true;
			// Start the timer display.
			timer.showTimeRemaining();
			// Iterate through the actions and activate them.
			for (ControlAction action : actions) {
				action.activate(limited);
			}
		} finally {
			controller.setEnabled(false);
		}
	}

	/**
	 * Gets the list of actions associated with the event.
	 * 
	 * @return list of actions associated with the event.
	 */
	public synchronized Collection<ControlAction> getActions() {
		ensureConfigured();
		return Collections.unmodifiableList(actions);
	}

	/**
	 * Gets the trigger associated with the event.
	 * 
	 * @return trigger associated with the event.
	 */
	public synchronized Long getTrigger() {
		ensureConfigured();
		return trigger;
	}

	/**
	 * Returns a value indicating whether the event has been started.
	 * 
	 * @return a value indicating whether the event has been started.
	 */
	public synchronized boolean isStarted() {
		ensureConfigured();
		return started;
	}
}
