/* Stand-in for the vendor's com.vue.core.log.LogDispatcher: hands each log event to its listeners. */
package com.vue.core.log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogDispatcher implements LogListener {

	private final List<LogListener> listeners = new CopyOnWriteArrayList<LogListener>();

	public void addLogListener(LogListener listener) {
		listeners.add(listener);
	}

	public void removeLogListener(LogListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void logEvent(LogEvent event) {
		for (LogListener l : listeners) {
			l.logEvent(event);
		}
	}
}
