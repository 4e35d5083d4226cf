package vue.exam.driver.ui.components.flashplayer;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Runs the requests to one Flash player, one after the other in a thread of its own.
 */
class FlashRequestExecutor
{
	final ExecutorService executor = Executors.newSingleThreadExecutor();
	final long timeoutMillis;
	final FlashPlayer target;

	/**
	 * @param target the player the requests are made to
	 * @param timeoutMillis how long a request and the shutdown may take
	 */
	FlashRequestExecutor(final FlashPlayer target, final long timeoutMillis)
	{
		this.target = target;
		this.timeoutMillis = timeoutMillis;
	}

	/**
	 * Runs a request after the requests before it and waits for its result.
	 *
	 * @throws Exception if the request fails or takes too long
	 */
	@SuppressWarnings("unchecked")
	<T> T submit(final FlashRequest<T> request) throws Exception
	{
		final Future<?> result = executor.submit(new RequestTask(this, request));
		return (T) result.get(timeoutMillis, TimeUnit.MILLISECONDS);
	}

	/**
	 * Runs a request after the requests before it, without waiting.
	 */
	void enqueue(final FlashRequest<?> request)
	{
		executor.submit(new RequestTask(this, request));
	}

	/**
	 * Lets the requests queued finish (within the timeout) and stops the thread.
	 */
	void shutdown()
	{
		try
		{
			AccessController.doPrivileged(new ExecutorTerminationAction(this));
		}
		catch (final PrivilegedActionException e)
		{
			Thread.currentThread().interrupt();
			executor.shutdownNow();
		}
	}
}
