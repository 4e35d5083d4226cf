package vue.exam.driver.ui.components;

import vue.exam.core.resource.ResourceContainer;

/**
 * The signature feature of the PDF viewer, named from the resources (key "Signature").
 */
final class PDFSignaturePanel extends PDFNamedFeature {

	PDFSignaturePanel(final ResourceContainer resources) {
		// "Signature" is the resource key the feature's name is looked up by.
		super(resources, "Signature");
	}
}
