package vue.exam.driver.ui.swing.text;

/**
 * The vertical alignment words of inline views (images, math) in styled text. The alignment is
 * stored in the element attributes as a {@code Short} code: the ordinal of the word.
 */
public enum FormattingControlWord {

    /** The top of the view is aligned with the top of the line. */
    ALIGN_TOP,

    /** The view is centred on the line. */
    ALIGN_MIDDLE,

    /** The bottom of the view stands on the base line (the default). */
    ALIGN_BOTTOM;

    /**
     * @param code the stored code, null for the default
     * @return the alignment of the code; {@link #ALIGN_BOTTOM} for null
     * @throws IllegalArgumentException if no alignment has the code
     */
    public static FormattingControlWord fromShort(final Short code) {
        if (code == null) {
            return ALIGN_BOTTOM;
        }
        final FormattingControlWord[] words = values();
        if (code < 0 || code >= words.length) {
            throw new IllegalArgumentException("No alignment has the code " + code);
        }
        return words[code];
    }
}
