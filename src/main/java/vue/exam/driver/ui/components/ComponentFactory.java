package vue.exam.driver.ui.components;

import com.vue.util.Validator;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.ui.ContentView;

/**
 * Creates the pages shown by the driver; their content components come from a
 * {@link ContentComponentFactory}.
 */
public class ComponentFactory {

	private final ContentComponentFactory components;
	private ContentView contentView;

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
		final ItemComponentImpl page = new ItemComponentImpl(node, components);
		page.setContentView(contentView);
		return page;
	}

	/**
	 * @param contentView the view the pages tell of their components (the accommodations), may be null
	 */
	public void setContentView(final ContentView contentView) {
		this.contentView = contentView;
	}
}
