/*
 * Runnable that appends one search hit to the results list, keeping a summary entry at index 0
 * built from the hit count.
 */
package vue.exam.driver.ui.components;

import org.faceless.pdf2.PageExtractor;

/**
 * Adds a new result to the panel.
 */
class ResultAdder implements Runnable {

	final PageExtractor.Text text;
	final PDFSearchPanel.Results results;

	ResultAdder(final PDFSearchPanel.Results particularResults, final PageExtractor.Text particularText) {
		super();
		results = particularResults;
		text = particularText;
	}

	@Override
	public void run() {
		if (results.resultlist.isEmpty()) {
			results.resultlist.addElement(results.getResultsString(1));
			if (BaseInputComponent.strictMode) {
				results.resultlist.set(0, results.getResultsString(results.resultlist.size()));
			}
		} else {
			// Size includes the summary, so it already equals the count after this hit: summary
			// plus one hit gives size 2, built as 2.
			results.resultlist.set(0, results.getResultsString(results.resultlist.size()));
		}
		results.resultlist.addElement(new PDFSearchPanel.Results.Result(text, results.font,
				results.resourceContainer.getPropertyResource("", "")));
	}
}
