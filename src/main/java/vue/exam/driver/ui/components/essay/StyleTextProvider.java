package vue.exam.driver.ui.components.essay;

import javax.swing.text.AttributeSet;

/**
 * Provide Text which is a style attribute from a formatted Document
 *
 */
class StyleTextProvider implements TextProvider {

    /**
     * Construct an instance of <code>TextProvider</code>
     *
     * @param list the <code>TextHistory</code> of this <code>TextProvider</code>
     */
    private StyleTextProvider(final TextHistory list) {
        this.history = list;
    }

    /**
     * Get the MathML text from the specified AttributeSet
     *
     * @param tag the AttributeSet containing the MathML text
     */
    @Override
    public String getAttributeText(final AttributeSet tag) {

        if (!this.history.isTracked(this) && Utils.hasMathMLStyleAttribute(tag)) {
            this.history.track(this);
            final String theAttributeText = (String) tag.getAttribute(StyleTextProvider.attributeKey);
            final StringBuilder theBuffer = new StringBuilder();
            theBuffer.append(theAttributeText);
            return theBuffer.toString();
        }
        return "";
    }

    /**
     * Collect all MathML text up to this <code>TextProvider</code>
     *
     * @param tag the AttributeSet
     */
    @Override
    public String drainText(final AttributeSet tag) {
        return this.history.collectTextUntil(this);
    }

    /**
     * Collect all MathML text
     */
    @Override
    public String drainAllText() {
        return this.history.collectTextUntil(this);
    }

    /**
     * Get the text represents an empty item
     */
    @Override
    public String getEmptyText() {
        return "";
    }

    private TextHistory history;

    private static final String attributeKey = "".intern();

}
