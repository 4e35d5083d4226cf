/*
 * Turns a frame number into the text that replaces one template token.
 */
package vue.exam.driver.ui.components.videoreview;

interface FieldFormatter {
    String format(final int p0);
}
