package vue.exam.core.templating.model;

import freemarker.template.TemplateScalarModel;

/**
 * A template value that is markup already: templates insert it as it is.
 */
public final class MarkupSafeScalar implements TemplateScalarModel {

	private final String markup;

	public MarkupSafeScalar(String markup) {
		this.markup = markup;
	}

	@Override
	public String getAsString() {
		return markup;
	}

	@Override
	public String toString() {
		return markup;
	}
}
