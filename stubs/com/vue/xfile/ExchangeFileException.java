/* Stand-in for the vendor's com.vue.xfile.ExchangeFileException: a malformed exchange file or a section
 * or record that breaks its section's rules. */
package com.vue.xfile;

public class ExchangeFileException extends Exception {

	private static final long serialVersionUID = 1L;

	public ExchangeFileException(String message) {
		super(message);
	}

	public ExchangeFileException(String message, Throwable cause) {
		super(message, cause);
	}
}
