package vue.exam.simulator;

import com.vue.util.Validator;

import freemarker.cache.ClassTemplateLoader;
import freemarker.cache.FileTemplateLoader;
import freemarker.cache.TemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateExceptionHandler;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

/**
 * FreeMarkerTemplater
 * <p/>
 * Renders FreeMarker templates, found by name in a directory or below a
 * package on the class path.
 */
public final class FreeMarkerTemplater implements Templater {

    private final Configuration configuration;

    /**
     * Templates below a package on the class path.
     *
     * @param base     a class whose class loader finds the templates.
     * @param basePath the package path, e.g. "/vue/exam/simulator/templates".
     */
    public FreeMarkerTemplater(final Class<?> base, final String basePath) {
        this(new ClassTemplateLoader(base, basePath));
    }

    /**
     * Templates in a directory.
     *
     * @param directory the directory.
     * @throws IOException when the directory can't be read.
     */
    public FreeMarkerTemplater(final File directory) throws IOException {
        this(new FileTemplateLoader(directory));
    }

    private FreeMarkerTemplater(final TemplateLoader loader) {
        configuration = new Configuration(Configuration.VERSION_2_3_32);
        configuration.setTemplateLoader(loader);
        configuration.setDefaultEncoding("UTF-8");
        configuration.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
        configuration.setLogTemplateExceptions(false);
    }

    /**
     * Render a template.
     *
     * @param templateFile the name of the template.
     * @param context      the variables the template uses.
     * @return the text.
     * @throws IllegalStateException when the template is missing or fails.
     */
    @Override
    public String render(final String templateFile, final Map<String, Object> context) {
        Validator.notNull("templateFile", templateFile);
        Validator.notNull("context", context);
        try {
            final Template template = configuration.getTemplate(templateFile);
            final StringWriter out = new StringWriter();
            template.process(context, out);
            return out.toString();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the template " + templateFile, e);
        } catch (TemplateException e) {
            throw new IllegalStateException("Cannot render the template " + templateFile + ": " + e.getMessage(), e);
        }
    }
}
