/*
 * Makes daemon threads, which do not keep the JVM alive, named prefix-0, prefix-1 and so on in
 * creation order.
 */
package vue.exam.core.util;

import com.vue.util.Validator;

import java.util.concurrent.ThreadFactory;

public class DaemonThreadFactory implements ThreadFactory {

	private final String prefix;
	private int count = 0;
	private static final String nullCheckMessage = "".intern();

	public DaemonThreadFactory(String prefix) {
		Validator.notNull(nullCheckMessage, prefix);
		this.prefix = prefix;
	}
	
	public Thread newThread(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.setName(prefix + '-' + count);
		count++;
		return t;
	}

}
