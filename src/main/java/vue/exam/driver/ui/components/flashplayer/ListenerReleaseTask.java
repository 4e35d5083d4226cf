/*
 * Removes each of the player's event listeners from its control handle, then releases the handle
 * and sets the player's reference to null. A COM failure while removing a listener is rethrown
 * unchecked, and the handle is then not released.
 */
package vue.exam.driver.ui.components.flashplayer;

import com.inzoom.comjni.ComJniException;

/**
 * Removes the player's event listeners from its control and releases the control.
 */
class ListenerReleaseTask implements Runnable
{

	private final FlashPlayer player;

	ListenerReleaseTask(final FlashPlayer player)
	{
		this.player = player;
	}

	@Override
	public void run()
	{
		// The shared counter is read once, so the whole loop uses the same value.
		final int preReadyTolerance = FlashPlayer.counter;

		try
		{
			for (final FlashPlayerEventListener listener : player.listeners)
			{
				player.handle.removeEventListener(listener);

				// If the counter was non-zero, the task stops after the first listener and does
				// not release the handle.
				if (preReadyTolerance != 0)
				{
					return;
				}
			}
		}
		catch (final ComJniException e)
		{
			throw new RuntimeException(e);
		}

		player.handle.release();
		player.handle = null;
	}
}
