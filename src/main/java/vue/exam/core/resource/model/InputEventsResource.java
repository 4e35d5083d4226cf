/*
 * Collects the keyboard and mouse gestures bound to one name, keeping each kind in its own list in
 * the order added, duplicates included. Each event copies its modifier list when it is built, and
 * the getters hand out read-only views.
 */
package vue.exam.core.resource.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A set of keyboard and mouse gestures (such as the gestures that trigger one command).
 */
public final class InputEventsResource
{
	/** The mouse buttons. */
	public enum MouseButton
	{
		/**
		 * The XML button attribute must spell one of these constants exactly, because valueOf
		 * reads it.
		 */
		LEFT, MIDDLE, RIGHT
	}

	/** A key with its modifiers. */
	public static final class KeyboardEvent
	{
		private final List<String> modifiers;
		private final String virtualKey;

		public KeyboardEvent(List<String> modifiers, String virtualKey)
		{
			// Because of the copy, later changes to the caller's list do not reach the event; a
			// null list makes the ArrayList constructor throw.
			this.modifiers = Collections.unmodifiableList(new ArrayList<>(modifiers));
			this.virtualKey = virtualKey;
		}

		public List<String> getModifiers()
		{
			return modifiers;
		}

		public String getVirtualKey()
		{
			return virtualKey;
		}
	}

	/** A mouse button with its modifiers. */
	public static final class MouseEvent
	{
		private final List<String> modifiers;
		private final MouseButton button;

		public MouseEvent(List<String> modifiers, MouseButton button)
		{
			this.modifiers = Collections.unmodifiableList(new ArrayList<>(modifiers));
			this.button = button;
		}

		public List<String> getModifiers()
		{
			return modifiers;
		}

		public MouseButton getButton()
		{
			return button;
		}
	}

	private final List<KeyboardEvent> keyboardEvents = new ArrayList<>();
	private final List<MouseEvent> mouseEvents = new ArrayList<>();

	public void addKeyboardEvent(KeyboardEvent event)
	{
		keyboardEvents.add(event);
	}

	public void addMouseEvent(MouseEvent event)
	{
		mouseEvents.add(event);
	}

	public List<KeyboardEvent> getKeyboardEvents()
	{
		// The view is read-only but live, so events added later show up in it.
		return Collections.unmodifiableList(keyboardEvents);
	}

	public List<MouseEvent> getMouseEvents()
	{
		return Collections.unmodifiableList(mouseEvents);
	}
}
