package vue.exam.driver.ui.components;

import vue.exam.core.resource.ResourceContainer;

/**
 * The bookmark feature of the PDF viewer, named from the resources (key "Bookmark").
 */
final class PDFBookmarkPanel extends PDFNamedFeature {

	PDFBookmarkPanel(final ResourceContainer resources) {
		super(resources, "Bookmark");
	}
}
