/* Stand-in for the vendor's com.vue.exam.driver.ui.swing.text.StyledTextConstants: the keys of styled text documents. */
package com.vue.exam.driver.ui.swing.text;

/** Keys used by styled text documents. */
public final class StyledTextConstants {

    /** Document property: the offset (Integer) of an image that is not rendered (shown to screen readers only). */
    public static final String IMAGE_NON_RENDERED_KEY = "imageNonRendered";

    /** Character attribute: the unzoomed font size (Integer) of a run, from which zoomed sizes are computed. */
    public static final String BASE_FONT_SIZE_KEY = "baseFontSize";

    private StyledTextConstants() {
    }
}
