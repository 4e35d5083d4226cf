/*
 * Callback through which a template source announces the newly active template type.
 */
package vue.exam.driver.ui.generation;

public interface TemplateChangeListener {

    void templateChanged(TemplateType type);
}
