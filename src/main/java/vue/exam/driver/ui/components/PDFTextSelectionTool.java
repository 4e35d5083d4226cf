package vue.exam.driver.ui.components;

import org.faceless.pdf2.viewer2.feature.TextTool;

import vue.exam.core.resource.ResourceContainer;

/**
 * The text selection tool of the PDF viewer; its highlight is set by the {@link PDFComponent}.
 */
final class PDFTextSelectionTool extends TextTool {

	private final String title;

	PDFTextSelectionTool(final ResourceContainer resources) {
		this.title = PDFNamedFeature.name(resources, "TextSelection");
	}

	@Override
	public String toString() {
		return title;
	}
}
