/* Stand-in for the vendor's com.vue.interceptor.Interceptor, a native Windows mouse hook that swallows
 * prohibited mouse events sent to a native window. There are no native windows here: it only keeps
 * the prohibitions registered for each window handle. */
package com.vue.interceptor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Interceptor {

	private static final Map<Integer, Set<MouseEventDescriptor>> PROHIBITED = new HashMap<Integer, Set<MouseEventDescriptor>>();

	private Interceptor() {
	}

	public static synchronized void registerProhibitedEvents(Set<MouseEventDescriptor> allowed, Set<MouseEventDescriptor> prohibited, int hwnd) {
		Set<MouseEventDescriptor> set = new HashSet<MouseEventDescriptor>(prohibited);
		set.removeAll(allowed);
		PROHIBITED.put(hwnd, set);
	}

	public static synchronized void liftAllEventProhibitions(int hwnd) {
		PROHIBITED.remove(hwnd);
	}
}
