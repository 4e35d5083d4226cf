/*
 * Runnable that reports a failure with a fixed message to the owning RequestMonitor's error
 * listener. Unlike DetailedFailureTask, it leaves the monitor's target out of the message.
 */
package vue.exam.driver.ui.components.webresponse;

class FailureTask implements Runnable {

	private static final String strings = decode("");
	
	final RequestMonitor owner;
	
	FailureTask(RequestMonitor owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.errorListener.onError(new RuntimeException(strings));
	}

	// Reverses the XOR masking of the embedded string literal
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int idx = 0; idx < chars.length; idx++) {
			int mask;
			// The mask is chosen by character index modulo five.
			switch (idx % 5) {
				case 0:
					mask = 50;
					break;
				case 1:
					mask = 75;
					break;
				case 2:
					mask = 105;
					break;
				case 3:
					mask = 10;
					break;
				default:
					mask = 17;
					break;
			}
			chars[idx] = (char) (chars[idx] ^ mask);
		}
		return new String(chars).intern();
	}
}
