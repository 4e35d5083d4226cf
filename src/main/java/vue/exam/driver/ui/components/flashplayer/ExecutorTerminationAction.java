/*
 * Shuts down the owner's executor and blocks until its tasks finish or the owner's timeout in
 * milliseconds passes, as a privileged action that may throw.
 */
package vue.exam.driver.ui.components.flashplayer;

import java.security.PrivilegedExceptionAction;
import java.util.concurrent.TimeUnit;

class ExecutorTerminationAction implements PrivilegedExceptionAction<Void>
{
	final FlashRequestExecutor owner;

	ExecutorTerminationAction(final FlashRequestExecutor owner)
	{
		this.owner = owner;
	}

	@Override
	public Void run() throws Exception
	{
		owner.executor.shutdown();
		// Returns normally whether or not termination finished in time; an interrupt during the
		// wait surfaces as InterruptedException.
		owner.executor.awaitTermination(owner.timeoutMillis, TimeUnit.MILLISECONDS);

		return null;
	}
}
