package vue.exam.driver.ui.controllers;

import com.vue.util.Validator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the {@link ControllerListener}s of the response controllers shown; asked to submit input, it asks
 * each of them in the order they were added.
 */
public final class ControllerListenerRegistry implements ListenerRegistry, ControllerListener
{
	private final List<ControllerListener> listeners = new CopyOnWriteArrayList<ControllerListener>();

	@Override
	public void addListener(ControllerListener listener)
	{
		Validator.notNull("listener", listener);
		listeners.add(listener);
	}

	@Override
	public void removeListener(ControllerListener listener)
	{
		listeners.remove(listener);
	}

	@Override
	public void submitInput()
	{
		for (ControllerListener listener : listeners)
		{
			listener.submitInput();
		}
	}
}
