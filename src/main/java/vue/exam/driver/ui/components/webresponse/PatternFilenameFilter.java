/*
 * Filename filter that either accepts every name or accepts names containing a given fragment,
 * alone or preceded by a prefix computed once at class load. Package code reaches the private
 * constructors through the two overloads taking an AccessTag, which is ignored, so passing null
 * for it works, as WebResponseFileCleaner does.
 */
package vue.exam.driver.ui.components.webresponse;

import java.io.File;
import java.io.FilenameFilter;

class PatternFilenameFilter implements FilenameFilter {
	private boolean matchAll;
	private String nameFragment;
	private static final String keyPrefix;

	static {
		// Each character is XORed with a key chosen by its index modulo 5, and the result is
		// interned.
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 104;
				break;
			case 1:
				key = 48;
				break;
			case 2:
				key = 85;
				break;
			case 3:
				key = 1;
				break;
			default:
				key = 66;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		keyPrefix = new String(chars).intern();
	}

	private PatternFilenameFilter(String fragIn) {
		matchAll = false;
		this.nameFragment = fragIn;
	}

	private PatternFilenameFilter() {
		matchAll = true;
	}

	PatternFilenameFilter(String fragIn, AccessTag tag) {
		this(fragIn);
	}

	PatternFilenameFilter(AccessTag tag) {
		this();
	}

	/**
	 * When not matching everything, accepts names containing the fragment, either alone or behind the key prefix.
	 */
	@Override
	public boolean accept(File dir, String name) {
		// indexOf of the empty string is 0 for any name, so the match-all branch accepts every
		// name.
		return (!matchAll ? ((name.indexOf("" + nameFragment) != -1) || ((name.indexOf(keyPrefix + nameFragment)) != -1)) : name.indexOf("") != -1);
	}
}
