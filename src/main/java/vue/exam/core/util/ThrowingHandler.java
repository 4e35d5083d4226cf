/*
 * A Handler that throws a RuntimeException with its message, which ends afterCall and the
 * intercepted call.
 */
package vue.exam.core.util;

public final class ThrowingHandler implements Handler {
	
	private final String message;
	
	public ThrowingHandler(String message) {
		this.message = message;
	}

	public void handle(MonitorListener listener) {
		throw new RuntimeException(this.message);
	}

}
