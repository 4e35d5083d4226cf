package vue.exam.driver.ui.components.flashplayer;

import java.io.File;

/**
 * Loads an SWF file into the player's control.
 */
class SwfLoadTask implements Runnable
{
	final File swfFile;

	final FlashPlayer player;

	/**
	 * Create the load task
	 * @param player the component containing the ActiveX component
	 * @param file the SWF file to pass to the ActiveX control
	 */
	SwfLoadTask(final FlashPlayer player, final File file)
	{
		this.player = player;
		this.swfFile = file;
	}

	@Override
	public void run()
	{
		try
		{
			player.handle.setMovie(swfFile.getAbsolutePath());
		}
		catch (final Exception e)
		{
			throw new RuntimeException(e);
		}
	}
}
