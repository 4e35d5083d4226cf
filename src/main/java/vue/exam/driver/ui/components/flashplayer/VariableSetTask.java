package vue.exam.driver.ui.components.flashplayer;

import com.inzoom.comjni.ComJniException;

/**
 * The callback executed by the bridge to set a variable on the control.
 */
class VariableSetTask implements Runnable
{
	final FlashPlayer player;

	final String variableName;

	final String value;

	/**
	 * The callback for the JNI bridge call method setVariable
	 *
	 * @param player       the component containing the ActiveX component
	 * @param variableName the name of the variable to set or update in the encapsulated ActiveX control
	 * @param value        the data value to pass to the ActiveX control
	 */
	VariableSetTask(final FlashPlayer player, final String variableName, final String value)
	{
		this.player = player;

		this.variableName = variableName;
		this.value = value;
	}

	@Override
	public void run()
	{
		try
		{
			player.handle.setVariable(variableName, value);
		}
		catch (final ComJniException e)
		{
			FlashPlayer.logger.error(logPrefix + value);

			throw new RuntimeException(e);
		}
	}
	static
	{
		final char data[] = "".toCharArray();
		int i = 0;
		while (i < data.length)
		{
			data[i] ^= 
				i % 5 == 0 ? 8 : 
					i % 5 == 1 ? 2 : 
						i % 5 == 2 ? 113 : 
							i % 5 == 3 ? 1 : 
								77;
			i++;
		}
		logPrefix = (new String(data)).intern();
	}
	private static final String logPrefix;
}
