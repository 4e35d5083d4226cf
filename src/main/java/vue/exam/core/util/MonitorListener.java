/*
 * A callback that DefaultMonitor filters through matches and then notifies around each matching
 * intercepted call.
 */
package vue.exam.core.util;

public interface MonitorListener {

	String getName2();
	
	boolean matches(Class declaringClass, String method);
	
	void beforeCall(String name2, Class declaringClass, String method);
	
	void afterCall(String name2, Class declaringClass, String method);
	
}
