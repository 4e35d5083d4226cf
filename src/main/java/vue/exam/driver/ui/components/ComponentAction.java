package vue.exam.driver.ui.components;

import com.vue.util.Validator;

/**
 * The action of a content component that its host performs, e.g. the press of a material button.
 */
public final class ComponentAction {

	private final ContentComponent source;

	/**
	 * @param source the component whose action it is
	 */
	public ComponentAction(final ContentComponent source) {
		Validator.notNull("source", source);
		this.source = source;
	}

	/**
	 * @return the component whose action it is
	 */
	public ContentComponent getSource() {
		return source;
	}
}
