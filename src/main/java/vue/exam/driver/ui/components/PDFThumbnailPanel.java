package vue.exam.driver.ui.components;

import vue.exam.core.resource.ResourceContainer;

/**
 * The thumbnail feature of the PDF viewer, named from the resources (key "Thumbnail").
 */
final class PDFThumbnailPanel extends PDFNamedFeature {

	PDFThumbnailPanel(final ResourceContainer resources) {
		super(resources, "Thumbnail");
	}
}
