/*
 * Shuts down the given executor service inside a privileged action; run returns null because the
 * Void result carries no value.
 */
package vue.exam.driver.ui.components.flashplayer;

import java.security.PrivilegedAction;
import java.util.concurrent.ExecutorService;

class ExecutorShutdownAction implements PrivilegedAction<Void>
{
	final ExecutorService executorService;

	final FlashPlayer player;

	ExecutorShutdownAction(final FlashPlayer player, final ExecutorService service)
	{
		this.player = player;
		this.executorService = service;
	}

	@Override
	public Void run()
	{
		// This only stops new tasks from being accepted; it does not wait for running tasks to
		// finish.
		executorService.shutdown();

		return null;
	}
}
