package vue.exam.driver.ui.controllers;

import vue.exam.driver.ui.components.essay.IncrementalHTMLInput;

/**
 * Adds a change to the input the updater holds and submits the input once it holds at least a number of changes.
 */
class SizedUpdateTask implements Runnable
{
	final InputUpdater updater;

	final int minSize;

	final IncrementalHTMLInput input;

	SizedUpdateTask(final InputUpdater updater, final int minSize, final IncrementalHTMLInput input)
	{
		this.updater = updater;
		this.minSize = minSize;
		this.input = input;
	}

	@Override
	public void run()
	{
		this.updater.pendingInput.add(this.input);
		new BatchFlushTask(this.updater, this.minSize).run();
	}
}
