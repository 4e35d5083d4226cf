package vue.exam.driver.state.event;

import com.vue.util.Validator;

import vue.exam.core.state.Event;

/**
 * Base of the events that stand for another event (such as the event a break interrupted). The wrapped
 * event's original state is taken over.
 */
public abstract class WrappedEvent extends Event {

	private final Event originalEvent;

	protected WrappedEvent(String name, Event originalEvent) {
		super(name);
		Validator.notNull("originalEvent", originalEvent);
		this.originalEvent = originalEvent;
		setOriginalState(originalEvent.getOriginalState());
	}

	/**
	 * Returns the event this event stands for.
	 *
	 * @return the wrapped event
	 */
	public Event getOriginalEvent() {
		return originalEvent;
	}
}
