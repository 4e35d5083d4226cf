package vue.exam.driver.ui.components;

import com.qoppa.pdfPrint.PDFPrint;

import java.io.InputStream;

import vue.exam.driver.ui.components.webresponse.WebResponseRequest;

/**
 * Fetches a document and prints it on the default printer.
 */
class PrintThread extends Thread {

	final PrintController controller;

	/**
	 * Instantiates a new print thread.
	 *
	 * @param particularController associated controller
	 * @param particularTarget name of this thread
	 */
	PrintThread(final PrintController particularController, final String particularTarget) {
		super(particularTarget);
		controller = particularController;
	}

	@Override
	public void run() {
		try {
			final InputStream printreceived = (InputStream) new WebResponseRequest<>(controller.client,
					controller.context, "", InputStream.class).fetch();
			if (printreceived == null) {
				PrintController.logger.warn("");
				return;
			}
			PDFPrint.setKey("");
			new PDFPrint(printreceived, null).printToDefaultPrinter(null);
		} catch (Throwable fail) {
			PrintController.logger.error("", fail);
		}
	}
}
