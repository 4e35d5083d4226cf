/* Stand-in for the vendor's com.vue.core.log.LogListener: receives log events. */
package com.vue.core.log;

public interface LogListener {

	void logEvent(LogEvent event);
}
