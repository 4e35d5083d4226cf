package vue.exam.driver.ui.components;

import com.vue.util.Validator;

import vue.exam.core.content.ContentNode;

/**
 * Creates the pages shown by the driver; their content components come from a
 * {@link ContentComponentFactory}.
 */
public class ComponentFactory {

	private final ContentComponentFactory components;

	/**
	 * @param components creates the content components of the pages
	 */
	public ComponentFactory(final ContentComponentFactory components) {
		Validator.notNull("components", components);
		this.components = components;
	}

	/**
	 * Creates the page of a content node; the page creates its components when it is initialized.
	 *
	 * @param node the item, exhibit, rubric or feedback node
	 * @return the page
	 */
	public ExamPage createPage(final ContentNode node) {
		Validator.notNull("node", node);
		return new ItemComponentImpl(node, components);
	}
}
