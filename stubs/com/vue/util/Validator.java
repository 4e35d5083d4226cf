/* Stand-in for the vendor's com.vue.util.Validator: argument checks that throw IllegalArgumentException. */
package com.vue.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public final class Validator {

	private Validator() {
	}

	public static void notNull(String name, Object value) {
		if (value == null) {
			throw new IllegalArgumentException(name + " must not be null");
		}
	}

	public static void notNull(Object value) {
		notNull("argument", value);
	}

	/** Strings, collections, maps and arrays must be neither null nor empty. */
	public static void notEmpty(String name, Object value) {
		notNull(name, value);
		boolean empty = value instanceof CharSequence ? ((CharSequence) value).length() == 0
				: value instanceof Collection ? ((Collection<?>) value).isEmpty()
				: value instanceof Map ? ((Map<?, ?>) value).isEmpty()
				: value.getClass().isArray() && Array.getLength(value) == 0;
		if (empty) {
			throw new IllegalArgumentException(name + " must not be empty");
		}
	}

	public static void notNegative(String name, double value) {
		if (value < 0) {
			throw new IllegalArgumentException(name + " must not be negative: " + value);
		}
	}

	public static void notZero(String name, double value) {
		if (value == 0) {
			throw new IllegalArgumentException(name + " must not be zero");
		}
	}

	public static void isEqual(String name, Object expected, Object actual) {
		if (expected == null ? actual != null : !expected.equals(actual)) {
			throw new IllegalArgumentException(name + ": expected " + expected + " but was " + actual);
		}
	}

	public static void isEqual(String name, long expected, long actual) {
		if (expected != actual) {
			throw new IllegalArgumentException(name + ": expected " + expected + " but was " + actual);
		}
	}
}
