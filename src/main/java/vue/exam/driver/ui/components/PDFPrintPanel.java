package vue.exam.driver.ui.components;

import vue.exam.core.resource.ResourceContainer;

/**
 * The print feature of the PDF viewer, named from the resources (key "Print").
 */
final class PDFPrintPanel extends PDFNamedFeature {

	PDFPrintPanel(final ResourceContainer resources) {
		super(resources, "Print");
	}
}
