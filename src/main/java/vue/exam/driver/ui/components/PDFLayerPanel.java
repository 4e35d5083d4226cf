package vue.exam.driver.ui.components;

import vue.exam.core.resource.ResourceContainer;

/**
 * The layer feature of the PDF viewer, named from the resources (key "Layer").
 */
final class PDFLayerPanel extends PDFNamedFeature {

	PDFLayerPanel(final ResourceContainer resources) {
		super(resources, "Layer");
	}
}
