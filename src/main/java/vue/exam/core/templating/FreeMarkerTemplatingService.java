/*
 * Renders a FreeMarker template, read from a Reader, against a model map and returns the output as
 * a string. Read errors and template errors are turned into IllegalArgumentException.
 */
package vue.exam.core.templating;

import com.vue.util.Validator;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.util.Map;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

/**
 * The {@link TemplatingService} that renders FreeMarker templates.
 */
public final class FreeMarkerTemplatingService implements TemplatingService {

	/**
	 * One configuration per service instance, reused by every render call.
	 */
	private final Configuration configuration = new Configuration(Configuration.VERSION_2_3_32);

	@Override
	public String render(Reader template, Map<String, Object> model) {
		Validator.notNull("template", template);
		try {
			// Parsing reads the whole reader here, so read errors surface as IOException.
			Template parsed = new Template("template", template, configuration);
			StringWriter out = new StringWriter();
			parsed.process(model, out);
			return out.toString();
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot read the template", e);
		} catch (TemplateException e) {
			throw new IllegalArgumentException("Cannot render the template: " + e.getMessage(), e);
		}
	}
}
