package vue.exam.driver.ui.components;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.InputListener;

/**
 * Holds the {@link InputListener}s of a component and hands each input event to all of them,
 * in the order in which they were added.
 */
public final class InputNotifier {

	private final List<InputListener> listeners = new CopyOnWriteArrayList<InputListener>();

	/**
	 * Adds a listener; a listener already added is not added twice.
	 *
	 * @param listener the listener
	 */
	public void addListener(final InputListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException("listener is null");
		}
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * @param listener the listener to remove
	 */
	public void removeListener(final InputListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Hands the event to every listener.
	 *
	 * @param event the input event
	 */
	public void fireInputEvent(final InputEvent event) {
		for (final InputListener listener : listeners) {
			listener.onInput(event);
		}
	}
}
