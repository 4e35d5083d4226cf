/* Stand-in for the vendor's com.vue.core.log.LogEvent: one logged message with its level, logger and time. */
package com.vue.core.log;

import org.apache.log4j.Level;

public class LogEvent {

	private final long time;
	private final Level level;
	private final String logger;
	private final String message;

	public LogEvent(long time, Level level, String logger, String message) {
		this.time = time;
		this.level = level;
		this.logger = logger;
		this.message = message;
	}

	public long getTime() {
		return time;
	}

	public Level getLevel() {
		return level;
	}

	public String getLogger() {
		return logger;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return level + " " + logger + " - " + message;
	}
}
