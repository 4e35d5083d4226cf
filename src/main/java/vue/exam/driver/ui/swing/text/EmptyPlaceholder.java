/*
 * Declares an empty package-private class whose only member is a no-argument constructor.
 */
package vue.exam.driver.ui.swing.text;

class EmptyPlaceholder {
    EmptyPlaceholder() {
    }
}
