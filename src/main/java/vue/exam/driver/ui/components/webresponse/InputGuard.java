/*
 * InputInterceptor that forwards key attach and release events to an InputController and turns its
 * integer results into booleans.
 */
package vue.exam.driver.ui.components.webresponse;

import com.vue.util.Validator;
import com.vue.webbrowser.interceptor.InputInterceptor;

import vue.exam.driver.ui.InputController;

public final class InputGuard implements InputInterceptor {

	private static final String strings = decode("");

	private final InputController target;

	public InputGuard(InputController target) {
		// A null controller fails construction, so later calls can use target without checks.
		Validator.notNull(strings, target);
		this.target = target;
	}

	@Override
	public boolean attach(int keyCode) {
		// A result of one or more reports true; zero or a negative result reports false.
		return target.attach(keyCode) >= 1;
	}

	@Override
	public boolean release(int keyCode) {
		// Uses the same threshold of one or more as attach.
		return target.release(keyCode) >= 1;
	}

	// Reverses the XOR masking of the embedded string literal
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int idx = 0; idx < chars.length; idx++) {
			int mask;
			switch (idx % 5) {
				case 0:
					mask = 109;
					break;
				case 1:
					mask = 9;
					break;
				case 2:
					mask = 54;
					break;
				case 3:
					mask = 118;
					break;
				default:
					mask = 110;
					break;
			}
			chars[idx] = (char) (chars[idx] ^ mask);
		}
		return new String(chars).intern();
	}
}
