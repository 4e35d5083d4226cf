package vue.exam.driver.ui.controllers.validator;

/**
 * Counts the words of a response: runs of characters that are neither white space nor punctuation
 * between words (a hyphen or apostrophe inside a word keeps it one word).
 */
public class CharacterCounter
{
	/**
	 * @param text the text; <code>null</code> has no words
	 * @return the number of words
	 */
	public int countWords(final String text)
	{
		if (text == null)
		{
			return 0;
		}
		int words = 0;
		boolean inWord = false;
		for (int index = 0; index < text.length(); )
		{
			final int codePoint = text.codePointAt(index);
			final boolean wordChar = Character.isLetterOrDigit(codePoint)
				|| (inWord && (codePoint == '\'' || codePoint == '-' || codePoint == '\u2019'));
			if (wordChar && !inWord)
			{
				words++;
			}
			inWord = wordChar;
			index += Character.charCount(codePoint);
		}
		return words;
	}
}
