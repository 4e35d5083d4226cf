/* Stand-in for the vendor's com.vue.util.ClassUtil: reflective construction. */
package com.vue.util;

public final class ClassUtil {

	private ClassUtil() {
	}

	/** An instance of the class made by its one-argument constructor from the given value (e.g. Integer from "12"). */
	public static Object makeInstance(Class<?> type, Object argument) {
		try {
			for (java.lang.reflect.Constructor<?> c : type.getConstructors()) {
				if (c.getParameterTypes().length == 1 && c.getParameterTypes()[0].isInstance(argument)) {
					return c.newInstance(argument);
				}
			}
			throw new IllegalArgumentException("no constructor of " + type.getName() + " takes " + argument);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
