package vue.exam.testdrive.actions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands a selection to each of its {@link SelectionListener}s.
 */
public class SelectionNotifier {

	private final List<SelectionListener> listeners = new CopyOnWriteArrayList<SelectionListener>();

	public void addListener(SelectionListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException("listener must not be null");
		}
		listeners.add(listener);
	}

	public void removeListener(SelectionListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Notify every listener, in the order added.
	 * @param panelToggleAction the selected action, or null for a deselection
	 */
	public void notifyListeners(PanelToggleAction panelToggleAction) {
		for (SelectionListener listener : listeners) {
			listener.select(panelToggleAction);
		}
	}
}
