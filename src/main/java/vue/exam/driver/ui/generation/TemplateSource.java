/*
 * Exposes the current template type and accepts a listener for template changes.
 */
package vue.exam.driver.ui.generation;

public interface TemplateSource {

    void setListener(TemplateChangeListener listener);

    TemplateType getCurrentTemplate();

}
