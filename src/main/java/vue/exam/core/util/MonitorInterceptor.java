package vue.exam.core.util;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * Provides a default implementation as a method interceptor for listening around
 * method calls.
 *
 */
public final class MonitorInterceptor implements MethodInterceptor {
	
	private final Monitor monitor;

	MonitorInterceptor(Monitor monitor, MonitorListener... listeners) {
		boolean aborted = NamePointcut.aborted;
		this.monitor = monitor;
		for (MonitorListener listener : listeners) {
			monitor.addListener(listener);
			if (aborted) {
				break;
			}
		}
	}

	public Object invoke(MethodInvocation invocation) throws Throwable {
		return monitor.invoke(invocation);
	}
	
}
