package vue.exam.driver.ui.controllers;

import vue.exam.driver.ui.components.essay.IncrementalHTMLInput;

/**
 * Adds a change to the input the updater holds.
 */
class UpdateTask implements Runnable
{
	final InputUpdater updater;

	final IncrementalHTMLInput input;

	UpdateTask(final InputUpdater updater, final IncrementalHTMLInput input)
	{
		this.updater = updater;
		this.input = input;
	}

	@Override
	public void run()
	{
		this.updater.pendingInput.add(this.input);
	}
}
