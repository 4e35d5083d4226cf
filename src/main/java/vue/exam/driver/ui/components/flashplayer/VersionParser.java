package vue.exam.driver.ui.components.flashplayer;

import com.vue.exam.core.util.Version;
import com.vue.util.StringUtil;
import com.vue.util.Validator;

/**
 * Utility class used to parse a version number into its component pieces.
 *
 */
public final class VersionParser
{
	private static final String nullCheckLabel;

	private static final String errorPrefix;

	static
	{
		final String[] encoded = { "", "" };
		final String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			final char data[] = encoded[n].toCharArray();
			int i = 0;
			while (i < data.length)
			{
				data[i] ^= 
					i % 5 == 0 ? 57 : 
						i % 5 == 1 ? 63 : 
							i % 5 == 2 ? 48 : 
								i % 5 == 3 ? 100 : 
									55;
				i++;
			}
			decoded[n] = (new String(data)).intern();
		}
		nullCheckLabel = decoded[0];
		errorPrefix = decoded[1];
	}

	/**
	 * Utility class can't be instantiated.
	 */
	private VersionParser()
	{
		// Private constructor
	}

	/**
	 * Parse the version number to its individual components.
	 *
	 * @param version the string representation of version number to parse
	 * @return a virtual representation of the parsed version
	 */
	public static Version parse(final String version)
	{
		Validator.notNull(nullCheckLabel, version);

		final String parts[] = version.split("", 4);

		// Verify three parts exist
		if (parts.length < 3)
		{
			throw new IllegalArgumentException(errorPrefix + version);
		}

		// Verify parts are not null and have some length
		for (int i = 0; i < 3; ++i)
		{
			if (parts[i] == null || parts[i].length() == 0)
			{
				throw new IllegalArgumentException(errorPrefix + version);
			}
		}

		try
		{
			final int major = parseNumber(parts[0]);
			final int minor = parseNumber(parts[1]);
			final int revision = parseNumber(parts[2]);

			return new Version(major, minor, revision);
		}
		catch (final NumberFormatException e)
		{
			throw new IllegalArgumentException(errorPrefix + version);
		}
	}

	private static int parseNumber(final String data)
	{
		// Discard any non numeric chars
		final String value = StringUtil.stripToNumeric(data);

		return Integer.parseInt(value);
	}
}
