package vue.exam.driver.ui.components.essay;

import javax.swing.text.AttributeSet;

interface TextProvider {

    /**
     * Get the MathML text from the specified tag
     *
     * @param tag the tag containing the MathML text
     */
    public String getAttributeText(AttributeSet tag);

    /**
     * Collect all MathML text up to this <code>TextProvider</code>
     *
     * @param tag the tag
     */
    public String drainText(AttributeSet tag);

    /**
     * Collect all MathML text
     */
    public String drainAllText();

    /**
     * Get the text represents an empty item
     */
    public String getEmptyText();

}
