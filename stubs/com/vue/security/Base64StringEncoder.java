/* Stand-in for the vendor's com.vue.security.Base64StringEncoder: Base64 of a string's bytes. */
package com.vue.security;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

public final class Base64StringEncoder {

	private Base64StringEncoder() {
	}

	/** Base64 of the text's bytes in the charset, broken into MIME lines when wrap is set. */
	public static String toBase64(String text, String charset, boolean wrap) throws UnsupportedEncodingException {
		byte[] bytes = text.getBytes(charset);
		return wrap ? Base64.getMimeEncoder().encodeToString(bytes) : Base64.getEncoder().encodeToString(bytes);
	}
}
