/* Stand-in for the vendor's com.vue.sysinfo.SystemInformation: logs facts about the machine at start-up. */
package com.vue.sysinfo;

import org.apache.log4j.Logger;

public final class SystemInformation {

	private static final Logger LOG = Logger.getLogger(SystemInformation.class);

	private SystemInformation() {
	}

	public static void logSystemInfo() {
		Runtime rt = Runtime.getRuntime();
		LOG.info("OS: " + System.getProperty("os.name") + " " + System.getProperty("os.version") + " " + System.getProperty("os.arch"));
		LOG.info("Java: " + System.getProperty("java.vendor") + " " + System.getProperty("java.version"));
		LOG.info("Processors: " + rt.availableProcessors() + ", max memory: " + rt.maxMemory() / (1024 * 1024) + " MB");
	}
}
