package vue.exam.driver.ui;

import com.vue.util.Validator;

/**
 * An action node of an accommodation: the type of the action bean and its URI.
 */
final class ActionDescriptor {

	private final String type;
	private final String uri;

	/**
	 * @param type the bean name of the action
	 * @param uri the URI, may be null
	 */
	ActionDescriptor(final String type, final String uri) {
		Validator.notEmpty("type", type);
		this.type = type;
		this.uri = uri;
	}

	String getType() {
		return type;
	}

	String getUri() {
		return uri;
	}
}
