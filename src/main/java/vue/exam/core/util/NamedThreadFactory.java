/*
 * Names threads prefix-N and sets the daemon flag chosen at construction. N comes from an
 * AtomicInteger, so concurrent callers get distinct numbers. The one-argument constructor makes
 * non-daemon threads.
 */
package vue.exam.core.util;

import com.vue.util.Validator;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
	
	private final AtomicInteger counter = new AtomicInteger(0);
	private final String prefix;
	private final boolean daemon;
	
	private static final String[] messages = new String[]{
		"".intern(),
		"".intern()
	};

	public NamedThreadFactory(String prefix) {
		Validator.notEmpty(messages[0], prefix);
		this.prefix = prefix;
		this.daemon = false;
	}

	public NamedThreadFactory(String prefix, boolean daemon) {
		Validator.notEmpty(messages[0], prefix);
		this.prefix = prefix;
		this.daemon = daemon;
	}

	public Thread newThread(Runnable r) {
		Validator.notNull(messages[1], r);
		Thread thread = new Thread(r);
		// getAndIncrement returns the old value, so the first thread is named prefix-0, the next
		// prefix-1.
		thread.setName(prefix + '-' + counter.getAndIncrement());
		thread.setDaemon(daemon);
		return thread;
	}

}
