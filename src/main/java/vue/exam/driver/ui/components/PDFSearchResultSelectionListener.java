/*
 * Selection listener that calls selectResultText on the results once a selection change has
 * settled; events whose getValueIsAdjusting is true are skipped.
 */
package vue.exam.driver.ui.components;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class PDFSearchResultSelectionListener implements ListSelectionListener {

	final PDFSearchPanel.Results results;

	PDFSearchResultSelectionListener(final PDFSearchPanel.Results results) {
		this.results = results;
	}

	@Override
	public void valueChanged(final ListSelectionEvent evt) {

		if (!evt.getValueIsAdjusting()) {
			this.results.selectResultText();
		}
	}
}
