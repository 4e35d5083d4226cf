package vue.exam.simulator;

import java.util.Map;

/**
 * Templater
 * <p/>
 * Interface for template generation.
 */
public interface Templater {

    /**
     * Render templateFile using context.
     *
     * @param templateFile the template.
     * @param context      the context.
     * @return the output of the generation.
     */
    public String render(final String templateFile,
                         final Map<String, Object> context);

}
