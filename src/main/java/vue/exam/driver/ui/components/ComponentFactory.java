package vue.exam.driver.ui.components;

import com.vue.util.Validator;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.ui.ContentView;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Creates the pages shown by the driver; their content components come from a
 * {@link ContentComponentFactory}.
 */
public class ComponentFactory {

	private final ContentComponentFactory components;
	private ContentView contentView;

	private LookAndFeelController lookAndFeel;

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
		page.setLookAndFeel(lookAndFeel);
		return page;
	}

	/**
	 * @param lookAndFeel gives the pages the zoom of their components of a given size
	 */
	public void setLookAndFeel(final LookAndFeelController lookAndFeel) {
		this.lookAndFeel = lookAndFeel;
	}

	/**
	 * @param contentView the view the pages tell of their components (the accommodations), may be null
	 */
	public void setContentView(final ContentView contentView) {
		this.contentView = contentView;
	}
}
