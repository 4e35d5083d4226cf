package vue.exam.driver.ui.controller;

/**
 * The context the material buttons of an item are created in. The buttons only require that there is one;
 * it declares nothing they use.
 */
public interface ButtonContext {
}
