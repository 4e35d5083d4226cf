/*
 * Runnable that refreshes the summary at index 0 of the results list.
 */
package vue.exam.driver.ui.components;

/**
 * Search results updater.
 */
class ResultsUpdater implements Runnable {

	final ResultsHolder holder;

	ResultsUpdater(final ResultsHolder particularHolder) {
		super();
		holder = particularHolder;
	}

	@Override
	public void run() {
		if (holder.results.resultlist.isEmpty()) {
			holder.results.resultlist.addElement(holder.results.getResultsString(0));
			if (!BaseInputComponent.strictMode) {
				return;
			}
		}
		// Subtracting one skips the summary: summary plus three hits builds the text for 3.
		holder.results.resultlist.set(0,
				holder.results.getResultsString(holder.results.resultlist.size() - 1));
	}
}
