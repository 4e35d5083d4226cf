package vue.exam.driver.ui.generation.templating;

/**
 * Constants shared by the templates and the classes that render them.
 */
public interface TemplateConstants {

    /** The opacity of the images of enabled (active) controls: fully opaque. */
    float ACTIVE_ALPHA = 1.0f;
}
