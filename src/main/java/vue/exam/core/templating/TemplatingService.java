package vue.exam.core.templating;

import java.io.Reader;
import java.util.Map;

/**
 * Renders templates with a data model.
 */
public interface TemplatingService {

	/**
	 * Renders the template read from the reader with the model's values.
	 *
	 * @throws IllegalArgumentException when the template cannot be read or rendered
	 */
	String render(Reader template, Map<String, Object> model);
}
