/*
 * A named interceptor contract that DefaultMonitor implements: invoke, name and listener
 * registration.
 */
package vue.exam.core.util;

import org.aopalliance.intercept.MethodInvocation;

public interface Monitor {

	Object invoke(MethodInvocation invocation) throws Throwable;

	String getName3();

	void addListener(MonitorListener listener);

}
