/*
 * A Spring pointcut that selects methods of one name on targetClass or its subtypes. Each getter
 * builds a new TargetClassFilter or NameMethodMatcher, and the filter reads targetClass from this
 * instance.
 */
package vue.exam.core.util;

import org.springframework.aop.ClassFilter;
import org.springframework.aop.MethodMatcher;
import org.springframework.aop.Pointcut;

public final class NamePointcut implements Pointcut {

	private final String methodName;
	final Class targetClass;
	// Shared flag that cuts loops in this package short when set
	public static boolean aborted;

	private NamePointcut(Class targetClass, String methodName) {
		this.targetClass = targetClass;
		this.methodName = methodName;
	}

	public ClassFilter getClassFilter() {
		return new TargetClassFilter(this);
	}

	public MethodMatcher getMethodMatcher() {
		return new NameMethodMatcher(methodName);
	}

}
