/* Stand-in for the vendor's com.vue.core.log.LogInterceptor: a log4j appender on the root logger that
 * forwards every logging event to a LogListener while registered. */
package com.vue.core.log;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

public class LogInterceptor extends AppenderSkeleton {

	private final LogListener target;

	/**
	 * @param target receives the events
	 * @param debugOnly when true only DEBUG events are forwarded, else all
	 */
	public LogInterceptor(LogListener target, boolean debugOnly) {
		this.target = target;
		if (debugOnly) {
			setThreshold(org.apache.log4j.Level.DEBUG);
		}
		setName("LogInterceptor@" + System.identityHashCode(this));
	}

	public void register() {
		Logger.getRootLogger().addAppender(this);
	}

	public void unregister() {
		Logger.getRootLogger().removeAppender(this);
	}

	@Override
	protected void append(LoggingEvent e) {
		target.logEvent(new LogEvent(e.getTimeStamp(), e.getLevel(), e.getLoggerName(), e.getRenderedMessage()));
	}

	@Override
	public void close() {
	}

	@Override
	public boolean requiresLayout() {
		return false;
	}
}
