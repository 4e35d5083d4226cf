package vue.exam.driver.ui.controllers;

import java.util.Locale;

/**
 * Which tool bar an essay's text area shows: none, the editing buttons, the style buttons or both.
 */
public enum EssayToolbarType
{
	NONE,
	EDIT_ONLY,
	STYLE_ONLY,
	ALL;

	/**
	 * @param name the name of a type, ignoring case ('-' or ' ' for '_'); <code>null</code> or empty for
	 * {@link #NONE}
	 * @return the type
	 * @throws IllegalArgumentException for an unknown name
	 */
	public static EssayToolbarType fromString(final String name)
	{
		if (name == null || name.trim().length() == 0)
		{
			return NONE;
		}
		final String constant = name.trim().toUpperCase(Locale.US).replace('-', '_').replace(' ', '_');
		try
		{
			return valueOf(constant);
		}
		catch (IllegalArgumentException e)
		{
			throw new IllegalArgumentException("Unknown essay tool bar type: " + name);
		}
	}
}
