package vue.exam.driver.ui.components;

/** 
 * Applies the current zoom factor to the active document panel.
 */
class ZoomSyncTask implements Runnable {
	final PDFComponent pdfComponent;

	ZoomSyncTask(final PDFComponent pdfComponent) {
		super();
		this.pdfComponent = pdfComponent;
	}

	@Override
	public void run() {
		pdfComponent.viewer.getActiveDocumentPanel().setZoom((float)pdfComponent.lookAndFeel.getZoomFactor().getFactor());
	}
}
