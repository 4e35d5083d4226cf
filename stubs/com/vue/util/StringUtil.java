/* Stand-in for the vendor's com.vue.util.StringUtil: small string helpers. */
package com.vue.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public final class StringUtil {

	private StringUtil() {
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** The value's text, or "" for null. */
	public static String asString(Object value) {
		return value == null ? "" : value.toString();
	}

	/** True if the text is a (possibly signed, possibly decimal) number. */
	public static boolean isNumeric(String s) {
		return !isEmpty(s) && s.trim().matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)");
	}

	/** The leading run of digits and dots, e.g. "10.2 r45" gives "10.2". */
	public static String stripToNumeric(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder b = new StringBuilder();
		for (char c : s.trim().toCharArray()) {
			if (!Character.isDigit(c) && c != '.') {
				break;
			}
			b.append(c);
		}
		return b.toString();
	}

	public static String stripWhitespace(String s) {
		return s == null ? null : s.replaceAll("\\s+", "");
	}

	/** The fields of a line split at each separator, empty fields kept; an empty separator splits at white space. */
	public static String[] fields(String s, String separator) {
		if (isEmpty(separator)) {
			return s.trim().split("\\s+");
		}
		List<String> out = new ArrayList<String>();
		int start = 0;
		for (int i = s.indexOf(separator); i >= 0; i = s.indexOf(separator, start)) {
			out.add(s.substring(start, i));
			start = i + separator.length();
		}
		out.add(s.substring(start));
		return out.toArray(new String[out.size()]);
	}

	/** The non-empty tokens between the delimiter characters (white space when none are given). */
	public static List<String> toTokens(String s, String delimiters) {
		List<String> out = new ArrayList<String>();
		if (s != null) {
			StringTokenizer t = isEmpty(delimiters) ? new StringTokenizer(s) : new StringTokenizer(s, delimiters);
			while (t.hasMoreTokens()) {
				out.add(t.nextToken());
			}
		}
		return out;
	}
}
