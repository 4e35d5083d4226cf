package vue.exam.driver.ui;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes daemon threads, so that background work does not keep the driver alive.
 */
final class DaemonThreadFactory2 implements ThreadFactory {

	private static final AtomicInteger COUNT = new AtomicInteger();

	@Override
	public Thread newThread(final Runnable task) {
		final Thread thread = new Thread(task, "accommodation-" + COUNT.incrementAndGet());
		thread.setDaemon(true);
		return thread;
	}
}
