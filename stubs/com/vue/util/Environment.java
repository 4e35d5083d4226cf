/* Stand-in for the vendor's com.vue.util.Environment: facts about the running program. */
package com.vue.util;

public final class Environment {

	private Environment() {
	}

	/** The version in the jar's manifest, or "development" when run from classes. */
	public static String getVersion() {
		String v = Environment.class.getPackage() == null ? null : Environment.class.getPackage().getImplementationVersion();
		return v == null ? "development" : v;
	}
}
