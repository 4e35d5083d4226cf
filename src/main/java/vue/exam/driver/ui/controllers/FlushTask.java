package vue.exam.driver.ui.controllers;

/**
 * Submits the input the updater holds, if any.
 */
class FlushTask implements Runnable
{
	final InputUpdater updater;

	FlushTask(final InputUpdater updater)
	{
		this.updater = updater;
	}

	@Override
	public void run()
	{
		new BatchFlushTask(this.updater, 1).run();
	}
}
