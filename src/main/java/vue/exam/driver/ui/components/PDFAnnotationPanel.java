package vue.exam.driver.ui.components;

import vue.exam.core.resource.ResourceContainer;

/**
 * The annotation feature of the PDF viewer, named from the resources (key "Annotation").
 */
final class PDFAnnotationPanel extends PDFNamedFeature {

	PDFAnnotationPanel(final ResourceContainer resources) {
		super(resources, "Annotation");
	}
}
