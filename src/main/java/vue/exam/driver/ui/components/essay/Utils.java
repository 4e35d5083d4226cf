package vue.exam.driver.ui.components.essay;

import com.vue.exam.mathequation.MathRenderer;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Helpers for the formulas (MathML) embedded in an essay.
 */
final class Utils {

	/** The element holding both forms of a formula. */
	static final String MATH_ELEMENT = "math";

	/** The element holding one form of a formula: the content form first, then the presentation form. */
	static final String ANNOTATION_ELEMENT = "annotation-xml";

	private Utils() {
	}

	/**
	 * Combines the two forms of a formula into the single MathML element stored in the essay:
	 * <code>&lt;math&gt;&lt;annotation-xml encoding="MathML-Content"&gt;content&lt;/annotation-xml&gt;
	 * &lt;annotation-xml encoding="MathML-Presentation"&gt;presentation&lt;/annotation-xml&gt;&lt;/math&gt;</code>.
	 *
	 * @param presentationMarkup the presentation MathML
	 * @param contentMarkup the content MathML
	 * @return the combined MathML
	 */
	static String createPearsonMathML(final String presentationMarkup, final String contentMarkup) {
		return '<' + MATH_ELEMENT + " xmlns=\"http://www.w3.org/1998/Math/MathML\">"
				+ annotation("MathML-Content", contentMarkup) + annotation("MathML-Presentation", presentationMarkup)
				+ "</" + MATH_ELEMENT + '>';
	}

	/**
	 * A form of a formula as its annotation element. A form read back from an essay (see
	 * {@link EssayXmlHandler}) already is one; a typed formula loses its own math element.
	 */
	private static String annotation(final String encoding, final String markup) {
		final String form = nullToEmpty(markup).trim().replaceAll("^<" + MATH_ELEMENT + "\\b[^>]*>|</" + MATH_ELEMENT + ">$", "");
		return form.startsWith('<' + ANNOTATION_ELEMENT) ? form
				: '<' + ANNOTATION_ELEMENT + " encoding=\"" + encoding + "\">" + form + "</" + ANNOTATION_ELEMENT + '>';
	}

	/**
	 * @param attributes the attributes of a character of an essay
	 * @return <code>true</code> if the character is a formula
	 */
	static boolean hasMathMLStyleAttribute(final AttributeSet attributes) {
		return attributes != null && StyleConstants.getComponent(attributes) instanceof MathRenderer;
	}

	private static String nullToEmpty(final String value) {
		return value == null ? "" : value;
	}
}
