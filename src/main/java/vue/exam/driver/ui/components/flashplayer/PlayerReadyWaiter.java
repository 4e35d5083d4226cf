package vue.exam.driver.ui.components.flashplayer;

import java.util.concurrent.Callable;

/**
 * Polls the Flash Player control until it reports being ready and returns the number of attempts made.
 */
class PlayerReadyWaiter implements Callable<Integer>
{
	final FlashPlayer player;

	/**
	 * Create the Flash Player ActiveX Control readiness Java callback
	 *
	 * @param player the Flash Player component
	 */
	PlayerReadyWaiter(final FlashPlayer player)
	{
		this.player = player;
	}

	@Override
	public Integer call() throws Exception
	{
		int readyAttempts = 0;
		final int preReadyTolerance = FlashPlayer.counter;

		while (true)
		{
			readyAttempts++;

			final boolean[] realReady = new boolean[1];
			synchronized (player.controlLock)
			{
				// call to the inzoom JNI bridge
				player.activeXControl.staCall(new ReadyCheckTask(this, realReady));
			}

			// Stop once the control is ready; otherwise wait and check again
			if (realReady[0] && preReadyTolerance == 0)
			{
				break;
			}
			else
			{
				try
				{
					Thread.sleep(100);
				}
				catch (final InterruptedException e)
				{
					// nothing to do here
				}

				if (preReadyTolerance != 0)
				{
					break;
				}
			}

		}

		return Integer.valueOf(readyAttempts);
	}
}
