/*
 * Logs a string and a list of strings as one log4j warning, joined by two fixed text fragments;
 * the list appears as its toString.
 */
package vue.exam.driver.ui;

import java.util.List;

import org.apache.log4j.Logger;

final class LoggingReporter implements StringListConsumer {
	
	/** Obfuscated string literals, decoded when the class is loaded. */
	private static final String[] STRINGS = {
		decode(""), decode("")
	};

	private static final Logger logger = Logger.getLogger(LoggingReporter.class);

	@Override
	public void accept(String aStr, List<String> aList) {

		// String concatenation prints a null aStr or aList as "null" instead of failing.
		logger.warn(STRINGS[0] + aStr + STRINGS[1] + aList);
	}

	/**
	 * Each character is XORed with one of five fixed keys, chosen by its index modulo 5, and the
	 * result is interned.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 111;
				break;
			case 1:
				key = 90;
				break;
			case 2:
				key = 50;
				break;
			case 3:
				key = 85;
				break;
			default:
				key = 65;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
