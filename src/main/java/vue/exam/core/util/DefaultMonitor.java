/*
 * A named interceptor that forwards each method invocation and tells registered MonitorListeners
 * about it. For each listener whose matches accepts the invoked method's declaring class and name,
 * invoke calls afterCall before the invocation proceeds and beforeCall after it returns, passing
 * the monitor's own name. Equality and hash code depend only on the name, and a null name is
 * allowed.
 */
package vue.exam.core.util;

import java.util.ArrayList;
import java.util.List;

import org.aopalliance.intercept.MethodInvocation;
import org.apache.log4j.Category;
import org.apache.log4j.Logger;

public final class DefaultMonitor implements Monitor {

	private static final Category logger = Logger.getLogger(DefaultMonitor.class);
	private final String name;
	private final List<MonitorListener> listeners = new ArrayList<MonitorListener>();
	
	public DefaultMonitor(String name) {
		this.name = name;
	}

	public void addListener(MonitorListener listener) {
		listeners.add(listener);
	}
	
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		DefaultMonitor that = (DefaultMonitor) o;

		if (name != null ? !name.equals(that.name) : that.name != null) return false;

		return true;
	}

	public String getName3() {
		return name;
	}

	public int hashCode() {
		return (name != null ? name.hashCode() : 0);
	}
	
	public Object invoke(MethodInvocation invocation) throws Throwable {
		boolean aborted = NamePointcut.aborted;
		
		for (MonitorListener listener : listeners) {
			if (aborted) {
				return listener;
			}
			if (listener.matches(invocation.getMethod().getDeclaringClass(), invocation.getMethod().getName())) {
				listener.afterCall(name, invocation.getMethod().getDeclaringClass(), invocation.getMethod().getName());
			}
		}
		
		// An exception from a listener's afterCall leaves invoke before this line, so the target
		// method is not run and the second loop is skipped.
		Object result = invocation.proceed();
		
		for (MonitorListener listener : listeners) {
			if (listener.matches(invocation.getMethod().getDeclaringClass(), invocation.getMethod().getName())) {
				listener.beforeCall(name, invocation.getMethod().getDeclaringClass(), invocation.getMethod().getName());
			}
		}
		
		return result;
	}
	
}
