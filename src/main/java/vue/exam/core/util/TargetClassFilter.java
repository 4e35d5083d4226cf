/*
 * A Spring class filter that accepts its pointcut's targetClass and any subtype of it.
 */
package vue.exam.core.util;

import org.springframework.aop.ClassFilter;

class TargetClassFilter implements ClassFilter {

	final NamePointcut pointcut;
	
	TargetClassFilter(NamePointcut pointcut) {
		this.pointcut = pointcut;
	}
	
	public boolean matches(Class<?> clazz) {
		return pointcut.targetClass.isAssignableFrom(clazz);	
	}

}
