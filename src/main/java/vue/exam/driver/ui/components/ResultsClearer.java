/*
 * Runnable that empties the held results list, summary entry at index 0 included.
 */
package vue.exam.driver.ui.components;

/**
 * Search results clearer.
 */
class ResultsClearer implements Runnable {

	final PDFSearchPanel.Results results;

	ResultsClearer(final PDFSearchPanel.Results particularResults) {
		super();
		results = particularResults;
	}

	@Override
	public void run() {
		results.resultlist.clear();
	}
}
