package vue.exam.driver.ui.components;

import com.vue.util.Validator;

import org.faceless.pdf2.viewer2.ViewerFeature;

import vue.exam.core.resource.ResourceContainer;

/**
 * A feature of the PDF viewer named from the resources: the property of the feature's key in the
 * {@link #CATEGORY} category, or the key itself.
 */
abstract class PDFNamedFeature extends ViewerFeature {

	/** The resource category of the PDF viewer's texts. */
	static final String CATEGORY = "PDFViewer";

	protected PDFNamedFeature(final ResourceContainer resources, final String key) {
		super(name(resources, key));
	}

	/**
	 * @return the text of the key in the viewer's resources, or the key
	 */
	static String name(final ResourceContainer resources, final String key) {
		Validator.notNull("resources", resources);
		final String name = resources.getPropertyResource(CATEGORY, key);
		return name == null || name.isEmpty() ? key : name;
	}
}
