/*
 * Declares an empty package-private class with no fields or methods.
 */
package vue.exam.driver.ui.frame.component;

class ComponentPlaceholder {
}
