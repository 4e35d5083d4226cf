package vue.exam.core.resource;

import java.net.URL;
import java.util.Locale;

/**
 * The languages the driver's own texts are offered in. Each has a resource file on the class path,
 * {@code resources/<id>.xml}, read by {@link XMLResourceProvider}.
 */
public enum LanguageCode
{
	ENGLISH_US("en-US", Locale.US, true);

	private final String id;
	private final Locale locale;
	private final boolean leftToRight;

	private LanguageCode(String id, Locale locale, boolean leftToRight)
	{
		this.id = id;
		this.locale = locale;
		this.leftToRight = leftToRight;
	}

	public String getID()
	{
		return id;
	}

	public Locale getLocale()
	{
		return locale;
	}

	public boolean isLeftToRight()
	{
		return leftToRight;
	}

	/**
	 * @return the location of the language's resource file, or null if it is not on the class path
	 */
	public URL getResourceURL()
	{
		return ClassLoader.getSystemClassLoader().getResource("resources/" + id + ".xml");
	}

	/**
	 * @throws IllegalArgumentException if no language has this identifier
	 */
	public static LanguageCode fromID(String id)
	{
		LanguageCode code = fromID(id, null);
		if (code == null)
		{
			throw new IllegalArgumentException("Unknown language " + id);
		}
		return code;
	}

	/**
	 * @return the language of the identifier (compared ignoring case), or the default if none has it
	 */
	public static LanguageCode fromID(String id, LanguageCode defaultCode)
	{
		for (LanguageCode code : values())
		{
			if (code.id.equalsIgnoreCase(id))
			{
				return code;
			}
		}
		return defaultCode;
	}
}
