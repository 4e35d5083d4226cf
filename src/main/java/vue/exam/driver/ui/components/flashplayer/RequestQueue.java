package vue.exam.driver.ui.components.flashplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The requests to a {@link FlashPlayer}. Requests posted before the player has loaded its movie
 * wait; they are run, in order, once the first request is queued for the player.
 */
class RequestQueue
{
	private final long timeoutMillis;
	private final List<FlashRequest<?>> pending = new ArrayList<FlashRequest<?>>();
	private FlashRequestExecutor executor;
	private boolean shutDown;

	/**
	 * @param timeoutMillis how long a request may take
	 */
	RequestQueue(final long timeoutMillis)
	{
		this.timeoutMillis = timeoutMillis;
	}

	/**
	 * Queues a request for a player; the requests posted before run first.
	 */
	synchronized void enqueueFor(final FlashPlayer player, final FlashRequest<?> request)
	{
		checkOpen();
		if (executor == null)
		{
			executor = new FlashRequestExecutor(player, timeoutMillis);
		}
		for (final FlashRequest<?> waiting : pending)
		{
			executor.enqueue(waiting);
		}
		pending.clear();
		executor.enqueue(request);
	}

	/**
	 * Queues a request without waiting for it.
	 */
	synchronized void enqueue(final FlashRequest<?> request)
	{
		checkOpen();
		if (executor == null)
		{
			pending.add(request);
		}
		else
		{
			executor.enqueue(request);
		}
	}

	/**
	 * Runs a request and waits for its result.
	 *
	 * @throws IllegalStateException if no player has a movie loaded yet
	 * @throws Exception if the request fails or takes too long
	 */
	<T> T submit(final FlashRequest<T> request) throws Exception
	{
		final FlashRequestExecutor current;
		synchronized (this)
		{
			checkOpen();
			if (executor == null)
			{
				throw new IllegalStateException("No Flash movie is loaded to run " + request);
			}
			current = executor;
		}
		return current.submit(request);
	}

	/**
	 * Lets the queued requests finish and refuses new ones.
	 */
	synchronized void shutdown()
	{
		shutDown = true;
		pending.clear();
		if (executor != null)
		{
			executor.shutdown();
		}
	}

	private void checkOpen()
	{
		if (shutDown)
		{
			throw new IllegalStateException("The request queue is shut down");
		}
	}
}
