/*
 * Contract for recording TextProvider instances and draining their text.
 */
package vue.exam.driver.ui.components.essay;

interface TextHistory {

    boolean isTracked(TextProvider provider);

    String collectTextUntil(TextProvider provider);

    void track(TextProvider provider);

}
