package vue.exam.driver.ui.components.flashplayer;

import com.inzoom.comjni.ComJniException;

/**
 * Checks on the control's thread whether the player is ready and stores the result.
 */
class ReadyCheckTask implements Runnable
{
	final PlayerReadyWaiter waiter;

	final boolean[] isReady;

	ReadyCheckTask(final PlayerReadyWaiter readyWaiter, final boolean[] realReady)
	{
		this.waiter = readyWaiter;
		this.isReady = realReady;
	}

	@Override
	public void run()
	{
		try
		{
			final int frameNum = waiter.player.handle.getFrameNum();
			final boolean deviceFont = waiter.player.handle.isDeviceFont();

			isReady[0] = !deviceFont || frameNum > 0;
		}
		catch (final ComJniException e)
		{
			throw new RuntimeException(e);
		}
	}
}
