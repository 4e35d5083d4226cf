/* Stand-in for the vendor's com.vue.core.log.LogAdapter: static set-up of log4j. */
package com.vue.core.log;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.FileAppender;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public final class LogAdapter {

	private LogAdapter() {
	}

	public static boolean isDebugEnabled() {
		return Logger.getRootLogger().isDebugEnabled();
	}

	/** Drops every appender and level set so far. */
	public static void reset() {
		LogManager.resetConfiguration();
	}

	public static void addFileAppender(File file) throws IOException {
		Logger.getRootLogger().addAppender(new FileAppender(new PatternLayout("%d %-5p [%t] %c - %m%n"), file.getPath(), false));
	}
}
