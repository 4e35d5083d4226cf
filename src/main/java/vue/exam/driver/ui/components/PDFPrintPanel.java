package vue.exam.driver.ui.components;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.apache.pdfbox.printing.PDFPrintable;
import org.faceless.pdf2.PDF;
import org.faceless.pdf2.viewer2.ViewerWidget;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.control.printing.FilePrintService;

/**
 * The print button of the PDF viewer, named from the resources (key "Print"): prints the document shown on the
 * default printer, or, where the machine has no print service, through the {@link FilePrintService}.
 */
final class PDFPrintPanel extends ViewerWidget {

	private static final Category logger = Logger.getLogger(PDFPrintPanel.class);

	PDFPrintPanel(final ResourceContainer resources) {
		super(PDFNamedFeature.name(resources, "Print"));
	}

	@Override
	protected void action() {
		final PDF pdf = getViewer() == null ? null : getViewer().getActiveDocumentPanel().getPDF();
		if (pdf == null) {
			return;
		}
		final PDFPrintable printable = new PDFPrintable(pdf.getDocument());
		final PrinterJob job = PrinterJob.getPrinterJob();
		try {
			if (job.getPrintService() == null) {
				logger.info("No print service: the document went to "
						+ FilePrintService.inPrintDirectory().print(printable, job.defaultPage()));
			} else {
				job.setPrintable(printable);
				job.print();
			}
		} catch (PrinterException e) {
			logger.error("Printing the document failed", e);
		}
	}
}
