/* Stand-in for the vendor's com.vue.core.project.DefaultProjectFault: a project fault holding its kind and message. */
package com.vue.core.project;

/** A project fault with a fixed kind and message. */
public class DefaultProjectFault implements ProjectFault {

	private final boolean error;
	private final String message;

	/**
	 * @param error true for an error, false for a warning
	 * @param message the message
	 */
	public DefaultProjectFault(boolean error, String message) {
		this.error = error;
		this.message = message;
	}

	@Override
	public boolean isError() {
		return error;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return (error ? "error: " : "warning: ") + message;
	}
}
