package vue.exam.core.resource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keyboard and mouse gestures, each as its modifiers (joined into one text) and its key or button.
 */
public final class InputEventsResource
{
	/** A gesture: modifiers and the key or button. */
	public static final class Gesture
	{
		private final String modifiers;
		private final String trigger;

		Gesture(String modifiers, String trigger)
		{
			this.modifiers = modifiers;
			this.trigger = trigger;
		}

		public String getModifiers()
		{
			return modifiers;
		}

		/**
		 * @return the key or the mouse button
		 */
		public String getTrigger()
		{
			return trigger;
		}
	}

	private final List<Gesture> keyboardEvents = new ArrayList<>();
	private final List<Gesture> mouseEvents = new ArrayList<>();

	public void addKeyboardEvent(String modifiers, String key)
	{
		keyboardEvents.add(new Gesture(modifiers, key));
	}

	public void addMouseEvent(String modifiers, String button)
	{
		mouseEvents.add(new Gesture(modifiers, button));
	}

	public List<Gesture> getKeyboardEvents()
	{
		return Collections.unmodifiableList(keyboardEvents);
	}

	public List<Gesture> getMouseEvents()
	{
		return Collections.unmodifiableList(mouseEvents);
	}
}
