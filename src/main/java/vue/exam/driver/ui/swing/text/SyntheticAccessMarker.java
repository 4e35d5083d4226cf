/*
 * Declares an empty package-private class with no declared members.
 */
package vue.exam.driver.ui.swing.text;

class SyntheticAccessMarker {
}
