/*
 * Runnable that checks the divider of the document panel's split pane and, if it sits at position
 * 0, moves it to 100; any other position is left unchanged.
 */
package vue.exam.driver.ui.components;

import javax.swing.JSplitPane;

import org.faceless.pdf2.viewer2.DocumentPanel;

/** 
 * Moves the split pane divider of a document panel away from position 0
 */
class DividerFixTask implements Runnable {
	final PDFComponent pdfComponent;
	final DocumentPanel documentPanel;

	DividerFixTask(final PDFComponent pdfComponent, final DocumentPanel documentPanel) {
		super();
		this.pdfComponent = pdfComponent;
		this.documentPanel = documentPanel;
	}

	@Override
	public void run() {
		// Throws ClassCastException if child 0 of the panel is not a JSplitPane.
		final JSplitPane splitPane = (JSplitPane) documentPanel.getComponent(0);
		if (splitPane.getDividerLocation() == 0) {
			splitPane.setDividerLocation(100);
		}
	}
}
