package vue.exam.driver.ui.components.essay;

import com.vue.exam.mathequation.MathRenderer;
import com.vue.util.Validator;

import java.io.IOException;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.StringEscapeUtils;
import org.xml.sax.SAXException;

/**
 * Converts between an {@link EssayDocument} and the HTML form of an essay: text with
 * <code>&lt;b&gt;</code>, <code>&lt;i&gt;</code> and <code>&lt;u&gt;</code> for bold, italic and
 * underlined runs, <code>&lt;br/&gt;</code> for line breaks and the MathML of formulas (see
 * {@link Utils#createPearsonMathML(String, String)}).
 */
public final class EssayHtmlUtils {

	private static final Pattern MATH = Pattern.compile("<math\\b.*?</math>", Pattern.DOTALL);
	private static final Pattern LINE_BREAK = Pattern.compile("<br\\s*/?>|</p>", Pattern.CASE_INSENSITIVE);
	private static final Pattern TAG = Pattern.compile("<[^>]*>");

	private final EssayDocument document;

	/**
	 * @param document the document converted
	 */
	public EssayHtmlUtils(final EssayDocument document) {
		Validator.notNull("document", document);
		this.document = document;
	}

	/**
	 * Converts a region of the document to HTML.
	 *
	 * @param startOffset the start of the region
	 * @param endOffset the end of the region
	 * @return the HTML of the region
	 * @throws BadLocationException if the region is not in the document
	 */
	public String toHtml(final int startOffset, final int endOffset) throws BadLocationException {
		if (startOffset < 0 || endOffset > document.getLength() || startOffset > endOffset) {
			throw new BadLocationException("region " + startOffset + '-' + endOffset, startOffset);
		}
		final StringBuilder html = new StringBuilder();
		int offset = startOffset;
		while (offset < endOffset) {
			final Element run = document.getCharacterElement(offset);
			final int runEnd = Math.min(run.getEndOffset(), endOffset);
			final AttributeSet attributes = run.getAttributes();
			if (Utils.hasMathMLStyleAttribute(attributes)) {
				final MathRenderer formula = (MathRenderer) StyleConstants.getComponent(attributes);
				html.append(Utils.createPearsonMathML(formula.getPresentationMathML(), formula.getContentMathML()));
			} else {
				appendText(html, document.getText(offset, runEnd - offset), attributes);
			}
			offset = runEnd;
		}
		return html.toString();
	}

	private static void appendText(final StringBuilder html, final String text, final AttributeSet attributes) {
		final boolean bold = StyleConstants.isBold(attributes);
		final boolean italic = StyleConstants.isItalic(attributes);
		final boolean underline = StyleConstants.isUnderline(attributes);
		final String[] lines = text.split("\n", -1);
		for (int i = 0; i < lines.length; i++) {
			if (i > 0) {
				html.append("<br/>");
			}
			if (lines[i].isEmpty()) {
				continue;
			}
			html.append(bold ? "<b>" : "").append(italic ? "<i>" : "").append(underline ? "<u>" : "");
			html.append(StringEscapeUtils.escapeXml(lines[i]));
			html.append(underline ? "</u>" : "").append(italic ? "</i>" : "").append(bold ? "</b>" : "");
		}
	}

	/**
	 * Inserts an HTML fragment into a document.
	 *
	 * @param html the fragment
	 * @param document the document
	 * @param where the offset in the document
	 * @throws SAXException if the fragment cannot be parsed
	 * @throws IOException if the fragment cannot be read
	 * @throws ParserConfigurationException if no parser can be made
	 */
	static void insertHtml(final String html, final EssayDocument document, final int where)
			throws SAXException, IOException, ParserConfigurationException {
		new EssayXmlHandler().parseEssay(html, document, where);
	}

	/**
	 * Returns the plain text of the HTML form of an essay: without markup, formulas and entities;
	 * line breaks become new lines.
	 *
	 * @param html the HTML, <code>null</code> is empty
	 * @return the text
	 */
	public static String stripHtml(final String html) {
		if (html == null) {
			return "";
		}
		String text = MATH.matcher(html).replaceAll("");
		text = LINE_BREAK.matcher(text).replaceAll("\n");
		text = TAG.matcher(text).replaceAll("");
		return StringEscapeUtils.unescapeHtml(text);
	}
}
