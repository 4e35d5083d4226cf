/*
 * A Spring method matcher that accepts a method by its exact name alone, ignoring the target class
 * and arguments, so every overload with that name matches.
 */
package vue.exam.core.util;

import java.lang.reflect.Method;

import org.springframework.aop.MethodMatcher;

final class NameMethodMatcher implements MethodMatcher {

	private final String methodName;
	
	NameMethodMatcher(String methodName) {
		this.methodName = methodName;
	}
	
	/**
	 * Static matching: Spring consults only the two-argument matches.
	 */
	public boolean isRuntime() {
		return false;
	}

	public boolean matches(Method method, Class<?> targetClass) {
		return methodName.equals(method.getName());
	}

	public boolean matches(Method method, Class<?> targetClass, Object[] args) {
		return methodName.equals(method.getName());
	}

}
