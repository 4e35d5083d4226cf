/*
 * Builds a Swing container for a template type from a model, optionally with named resource
 * values.
 */
package vue.exam.driver.ui.generation;

import java.awt.Container;
import java.util.Map;

public interface TemplateComponentFactory {

    Container createComponent(TemplateType template, Object templateModel);

    Container createComponent(TemplateType template, Object model, Map<String, Object> resourceValues);
}
