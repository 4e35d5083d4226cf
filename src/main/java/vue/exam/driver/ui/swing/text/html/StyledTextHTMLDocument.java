package vue.exam.driver.ui.swing.text.html;

import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * The HTML document of styled text. Elements holding math (MathML) carry the attribute
 * {@link #MATH_TAG}, so that the view factory renders them with a math view.
 */
public class StyledTextHTMLDocument extends HTMLDocument {

    static final long serialVersionUID = 1L;

    /** The attribute key that marks an element as math. */
    public static final String MATH_TAG = "math";

    public StyledTextHTMLDocument() {
        super();
    }

    public StyledTextHTMLDocument(final StyleSheet styles) {
        super(styles);
    }
}
