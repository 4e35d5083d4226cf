/* Stand-in for the vendor's com.vue.interceptor.MouseEventDescriptor: which modifier keys and buttons a mouse event has. */
package com.vue.interceptor;

import java.util.Arrays;

public final class MouseEventDescriptor {

	private final boolean[] flags;

	public MouseEventDescriptor(boolean shift, boolean alt, boolean control, boolean leftButton, boolean rightButton, boolean middleButton) {
		this.flags = new boolean[] { shift, alt, control, leftButton, rightButton, middleButton };
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MouseEventDescriptor && Arrays.equals(flags, ((MouseEventDescriptor) o).flags);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(flags);
	}
}
