/*
 * Tells whether text contains a match of a regular expression that is compiled once when the class
 * loads. containsTokens first passes the text to Validator.notEmpty with a label, then searches
 * for a match anywhere in the text.
 */
package vue.exam.core.resource;

import com.vue.util.Validator;

import java.util.regex.Pattern;

public final class TokenUtil
{

	private static final Pattern TOKEN_PATTERN;
	private static final String tokenLabel;

	static
	{
		// The strings are stored masked and restored when the class is loaded.
		tokenLabel = unmask(toMaskedChars(""));
		TOKEN_PATTERN = Pattern.compile(unmask(toMaskedChars("P7\003S#Rn\002\003$q"))); // "\\$\\{[^}]+\\}"
	}


	private TokenUtil()
	{
		// Throwing here blocks instantiation, even through reflection.
		throw new AssertionError();
	}

	public static boolean containsTokens(final CharSequence line)
	{
		Validator.notEmpty(tokenLabel, line);
		return TOKEN_PATTERN.matcher(line).find();
	}

	/**
	 * A one-character input gets an extra XOR before unmask, while empty and longer inputs pass
	 * through unchanged.
	 */
	private static char[] toMaskedChars(String masked)
	{
		char[] chars = masked.toCharArray();
		// a single character carries an extra mask
		if (chars.length == 1)
		{
			chars[0] ^= 0x78;
		}
		return chars;
	}

	private static String unmask(char[] chars)
	{
		// Works in place on the given array, XORing each character with one of five masks chosen
		// by its index modulo 5.
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0:
					mask = 12;
					break;
				case 1:
					mask = 19;
					break;
				case 2:
					mask = 95;
					break;
				case 3:
					mask = 40;
					break;
				default:
					mask = 120;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

}
