/*
 * Turns essay markup into styled text in a Swing document by parsing it with a SAX parser and
 * handling the parse events here. Before parsing, wrapWithStyles rewrites the markers in the raw
 * essay and wraps the text in an XML prolog, entity declarations and a root element, and the
 * parser checks it against a schema built once at class load. As events arrive, text goes in at a
 * running offset, and a stack of frames records where each element began so that endElement can
 * style that range. Math subtrees are collected as text and handed to EssayDocument.insertMathML.
 * The fields document, offset, elementStack, inMath and mathBuffer are shared by all callbacks,
 * and only document and offset are reset by each parse call.
 */
package vue.exam.driver.ui.components.essay;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Stack;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class EssayXmlHandler extends DefaultHandler {

	// //////////////////////////////
	//
	// STATIC
	//
	// //////////////////////////////

	private static final Category logger = Logger.getLogger(EssayXmlHandler.class);

	/**
	 * Prefix joined to every name passed to resourceUrl, so the schemas and entity files must sit
	 * under this path on the system class path.
	 */
	private static final String RESOURCE_BASE = EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("un/hO{z'hNqr<\"X,n#hIlv:(Dfu>4\005fh9&S,")); // "vue/exam/driver/ui/components/essay/"

	/**
	 * Text constants restored at class load by prepareChars then unmask, and referred to
	 * everywhere by index, so reordering or removing an entry shifts every later index. It must
	 * stay above the static block, which reads it during the same class initialisation.
	 */
	private static final String[] strings = {
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("\016\021")), // 0: "\r\n"
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("#")), // 1: "\n"
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("ko>7\020,42*F-t8 \005pz2hLfz>2Xfhe)Kn~97K`~9")), // 2: "http://xml.org/sax/features/namespaces"
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("lv#3\007{v&jNfx&&Xbo#(D")), // 3: "omit-xml-declaration"
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("z~9")), // 4: "yes"
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("?4")), // 5: "</"
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("nz>/")), // 6: "math"
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("ai")), // 7: "br"
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("")),
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("")),
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("")),
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("")),
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("")),
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars(">9")), // 13: "=\""
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("^%@")), // 14: "]>\n"
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("&~$3\007nv&\"Rwi+| ")), // 15: "%ent-mmlextra;\n"
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("&c\"3Go697O`r++\021\011")), // 16: "%xhtml-special;\n"
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("&~$3\007nv&&Fjz9| ")), // 17: "%ent-mmlalias;\n"
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("?4(5\024")), // 18: "</br>"
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("!6eh}0XehoMO\003\023cFHj\002Rwi+gLlij\012Kws\007\013\01215zh\005FUhg\010")), // 19: "\"-//W3C//ENTITIES Extra for MathML 2.0//EN\" \""
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("nv&\"Rwi+iOmo")), // 20: "mmlextra.ent"
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("&c\"3Go6&&^2 @")), // 21: "%xhtml-lat1;\n"
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("")),
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("?:\017\011~JO\023g\017#c\"3Go697O`r++\012SN\010\013c@;")), // 23: "<!ENTITY % xhtml-special PUBLIC "
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("!6eh}0XehoMO\003\023cFHj\024Zfx#&F#}%5\012[S\036\012f,4\017\011\010#9")), // 24: "\"-//W3C//ENTITIES Special for XHTML//EN\" \""
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("?:\017\011~JO\023g\017#c\"3Go69>Gat&gzVY\006\016i#")), // 25: "<!ENTITY % xhtml-symbol PUBLIC "
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("{s>*F.h3*Hlwd\"Dw")), // 26: "xhtml-symbol.ent"
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("{s>*F.h:\"Ijz&iOmo")), // 27: "xhtml-special.ent"
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("!%@")), // 28: "\">\n"
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("?:\017\011~JO\023g\017#c\"3Go6&&^2;\032\022hOR\011g\010.4e\020\031@4e\002dWR\036\016oP;\006&^jujv\012et8grKO\007\013\005,^\004e\012!")), // 29: "<!ENTITY % xhtml-lat1 PUBLIC \"-//W3C//ENTITIES Latin 1 for XHTML//EN\" \""
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("&c\"3Go69>Gat&| ")), // 30: "%xhtml-symbol;\n"
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("nv&&Fjz9iOmo")), // 31: "mmlalias.ent"
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("")),
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("!6eh}0XehoMO\003\023cFHj\006Fjz9\"Y#}%5\012Nz>/gO;xi\032,4\017\011\010#9")), // 33: "\"-//W3C//ENTITIES Aliases for MathML 2.0//EN\" \""
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("?:\017\011~JO\023g\017#~$3\007nv&\"Rwi+gzVY\006\016i#")), // 34: "<!ENTITY % ent-mmlextra PUBLIC "
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("?:\017\011~JO\023g\017#~$3\007nv&&Fjz9gzVY\006\016i#")), // 35: "<!ENTITY % ent-mmlalias PUBLIC "
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("?y8h\024")), // 36: "<br/>"
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("{s>*F.w+3\033-~$3")), // 37: "xhtml-lat1.ent"
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("?~94Kz%")), // 38: "<essay>"
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("?$2*F#m/5Yjt$z\01025ze\012fu)(Nju-z\010VO\014j\022!$tM\026\"_\005\004~ZK\017gOph+>\012X\021")), // 39: "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE essay [\n"
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("?4/4Ybbt")), // 40: "</essay>"
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("?y8y")), // 41: "<br>"
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("!6eh}0XehoMO\003\023cFHj\024Sny%+Y#}%5\012[S\036\012f,4\017\011\010#9")), // 42: "\"-//W3C//ENTITIES Symbols for XHTML//EN\" \""
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("bu$(^bo#(D.c'+")), // 43: "annotation-xml"
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("")),
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("fh9&S.o/?^-c9#")), // 45: "essay-text.xsd"
			EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("fh9&S-c9#")), // 46: "essay.xsd"
	};

	/**
	 * Stays null when the schema load below throws one of the two caught exceptions, and that null
	 * is then what each new parser factory receives.
	 */
	private static Schema schema;

	/**
	 * Looks the name up through the system class loader, not this class's loader, and returns null
	 * when nothing is found.
	 */
	private static URL resourceUrl(String url) {

		return ClassLoader.getSystemResource(EssayXmlHandler.RESOURCE_BASE + url);
	}

	static {

		// Runs after the strings table above has been filled, because static initialisers execute
		// in textual order.
		final SchemaFactory schemaFactory = SchemaFactory.newInstance(EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("ko>7\020,4=0]-lyiEq|eu\0323*e\037gOH)/Onz"))); // "http://www.w3.org/2001/XMLSchema"

		try {

			// Converting via toURI only yields a File when the resource resolves to a file-system
			// URL.
			final File baseSchemaFile = new File(EssayXmlHandler.resourceUrl(strings[45]).toURI());
			final File schemaFile = new File(EssayXmlHandler.resourceUrl(strings[46]).toURI());

			Source[] sources = new Source[] { new StreamSource(baseSchemaFile), new StreamSource(schemaFile) };

			schema = schemaFactory.newSchema(schemaFile);

		} catch (SAXException e) {

			EssayXmlHandler.logger.error(EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("")) + e);

		} catch (URISyntaxException e) {

			EssayXmlHandler.logger.error(EssayXmlHandler.unmask(EssayXmlHandler.prepareChars("")) + e);
		}

	}

	// //////////////////////////////
	//
	// MAIN
	//
	// //////////////////////////////

	private SAXParser parser;

	/**
	 * Holds one frame per open element outside math, pushed in startElement and popped in
	 * endElement, so a well-formed parse leaves it empty.
	 */
	private Stack<ElementFrame> elementStack = new Stack<ElementFrame>();

	/**
	 * Serialized XML of the math element being read, rebuilt from parse events and read once that
	 * element closes.
	 */
	private StringBuilder mathBuffer;

	/**
	 * True from the math start tag until its end tag, and while set, nested elements are
	 * serialized into mathBuffer instead of framed or styled.
	 */
	private boolean inMath;

	/**
	 * Target of every insertion, set by parseEssay or toHtmlDocument before each parse.
	 */
	private DefaultStyledDocument document;

	/**
	 * Position where the next text goes, advanced by each insertion so content stays in document
	 * order.
	 */
	private int offset;

	/**
	 * Namespace awareness makes the parser supply the localName argument that every callback
	 * compares against.
	 */
	public EssayXmlHandler() throws SAXException, ParserConfigurationException {

		SAXParserFactory spf = SAXParserFactory.newInstance();

		spf.setNamespaceAware(true);

		spf.setFeature(strings[2], true);

		spf.setSchema(schema);

		parser = spf.newSAXParser();
	}

	/**
	 * Appends the parsed essay into a caller-owned document starting at initialOffset, for example
	 * after existing text, and all insertions happen synchronously inside parser.parse.
	 */
	protected void parseEssay(String essayContents, EssayDocument document, int initialOffset) throws SAXException,
			IOException {

		this.document = document;

		offset = initialOffset;

		String contents = EssayXmlHandler.wrapWithStyles(essayContents);

		// The replacement runs on the wrapped text, so it also covers the header, and replaceAll
		// reads its first argument as a regular expression.
		contents = contents.replaceAll(strings[0], strings[1]);

		StringReader input = new StringReader(contents);

		parser.parse(new InputSource(input), this);
	}

	/**
	 * Same pipeline as parseEssay, but into a fresh HTMLDocument from offset 0, and the field is
	 * cast back because it is typed as DefaultStyledDocument.
	 */
	protected HTMLDocument toHtmlDocument(String essayContents) throws SAXException, IOException {

		document = new HTMLDocument(new StyleSheet());

		offset = 0;

		String contents = EssayXmlHandler.wrapWithStyles(essayContents);

		contents = contents.replaceAll(strings[0], strings[1]);

		StringReader input = new StringReader(contents);

		parser.parse(new InputSource(input), this);

		return (HTMLDocument) document;
	}

	/**
	 * Rewrites markers, then builds the full XML string that the parser and its schema expect.
	 */
	private static String wrapWithStyles(String inputText) {

		String text = inputText;

		boolean isEndOfElement = false;

		int index = text.indexOf(strings[41]);

		// a start marker without its end marker before the next start marker is replaced
		while (index > -1) {

			// Both searches start one past the current marker, so the marker itself is never found
			// again.
			int endElementIndex = text.indexOf(strings[18], index + 1);

			int nextStartElementIndex = text.indexOf(strings[41], index + 1);

			// Example: start markers at 0 and 20 with one end marker at 10: at 0 the end comes
			// before the next start, so it is kept and index jumps to 20; at 20 no end follows, so
			// the marker at 20 is replaced.
			isEndOfElement = endElementIndex > index
					&& (nextStartElementIndex == -1 || endElementIndex < nextStartElementIndex);

			if (!isEndOfElement) {

				String withText = text.substring(0, index);

				String toEndOfText = text.substring(index + strings[41].length());

				text = withText + strings[36] + toEndOfText;

				// Searching resumes after the inserted replacement, so the new text is never
				// rescanned.
				index = text.indexOf(strings[41], index + strings[36].length());

			} else {

				index = nextStartElementIndex;
			}

		}

		isEndOfElement = text.startsWith(strings[41]);

		if (isEndOfElement) {

			text = '\n' + text;
		}

		text = text.replaceAll(strings[32], strings[22]).replaceAll(strings[1], " ");

		URL firstHeaderUrl = EssayXmlHandler.resourceUrl(strings[37]);

		URL secondHeaderUrl = EssayXmlHandler.resourceUrl(strings[26]);

		URL thirdHeaderUrl = EssayXmlHandler.resourceUrl(strings[27]);

		URL fourthHeaderUrl = EssayXmlHandler.resourceUrl(strings[20]);

		URL fifthHeaderUrl = EssayXmlHandler.resourceUrl(strings[31]);

		// Each declaration joins a fixed piece, a URL rendered with toString, and a closing piece,
		// and a resource that is not found shows up as the text "null".
		String headers = strings[29] + firstHeaderUrl + strings[28] + strings[21] + strings[25] + strings[42]
				+ secondHeaderUrl + strings[28] + strings[30] + strings[23] + strings[24] + thirdHeaderUrl + strings[28]
				+ strings[16] + strings[34] + strings[19] + fourthHeaderUrl + strings[28] + strings[15] + strings[35]
				+ strings[33] + fifthHeaderUrl + strings[28] + strings[17] + strings[14];

		// Order matters: prolog and entity declarations first, then the root open tag, the essay,
		// and the root close tag.
		text = strings[39] + headers + strings[38] + text + strings[40];

		return text;
	}

	@Override
	public void characters(char[] data, int start, int length) throws SAXException {

		// SAX may split one run of text across several calls, and each piece is handled in turn at
		// the current offset, so the pieces join up.
		String text = new String(data, start, length);

		if (inMath) {

			// The parser has already turned entities into characters, so they are escaped again
			// here to keep mathBuffer well-formed for the DOM parse in splitMathNodes.
			text = StringEscapeUtils.escapeXml(text);

			mathBuffer.append(text);

			return;
		}

		try {

			// Inserted with no attributes, and bold, italic and underline are applied over this
			// range later, when the enclosing element ends.
			document.insertString(offset, text, null);

			offset += text.length();

		} catch (BadLocationException e) {

			throw new RuntimeException(strings[44], e);
		}

	}

	/**
	 * Produces an opening tag with each attribute as name="value", using qualified attribute names
	 * but the element name passed in.
	 */
	private static String buildStartTag(String name, Attributes attributes) {

		StringBuilder buffer = new StringBuilder("<" + name);

		for (int i = 0; i < attributes.getLength(); i++) {

			String attName = attributes.getQName(i);
			String attValue = attributes.getValue(i);
			buffer.append(" " + attName + strings[13] + attValue + "\"");
		}

		buffer.append('>');

		return buffer.toString();
	}

	private static String buildEndTag(String name) {

		return strings[5] + name + '>';
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

		if (!inMath) {

			// Also runs for the math element itself, because inMath is still false at this point,
			// and the block at the end of endElement pops that frame.
			ElementFrame elementFrame = new ElementFrame(localName, offset);

			elementStack.push(elementFrame);
		}

		if (strings[6].equals(localName)) {

			inMath = true;

			mathBuffer = new StringBuilder(EssayXmlHandler.buildStartTag(strings[6], attributes));

			return;
		}

		if (inMath) {

			mathBuffer.append(EssayXmlHandler.buildStartTag(localName, attributes));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {

		if (inMath) {

			mathBuffer.append(EssayXmlHandler.buildEndTag(localName));

		} else {

			// Pairs with the push in startElement, because both are skipped only while inMath is
			// set.
			ElementFrame frame = elementStack.pop();

			int endOffset = offset;

			MutableAttributeSet attributeSet = new SimpleAttributeSet();

			String name = frame.getElementName();

			if (strings[7].equals(name) || "".equals(name)) {

				try {

					String text = "\n";

					// A line-break element, or one with an empty name, ends up as a newline at the
					// current offset and is never styled.
					document.insertString(endOffset, text, null);

					offset += text.length();

				} catch (BadLocationException e) {

					EssayXmlHandler.logger.error(strings[12], e);

					throw new RuntimeException(strings[12], e);
				}

			} else {

				if ("u".equals(name)) {

					StyleConstants.setUnderline(attributeSet, true);

				} else if ("b".equals(name)) {

					StyleConstants.setBold(attributeSet, true);

				} else if ("i".equals(name)) {

					StyleConstants.setItalic(attributeSet, true);
				}

				int startOffset = frame.getOffset();

				if (attributeSet.getAttributeCount() > 0) {

					// Passing false merges with existing attributes, so nested elements combine:
					// <b><i>ab</i></b> keeps italic and gains bold over the same two characters.
					// Example: a start offset of 5 and an end offset of 7 style length 2.
					document.setCharacterAttributes(startOffset, endOffset - startOffset, attributeSet, false);
				}
			}
		}

		// Reached after the math end tag has been appended to mathBuffer, since inMath was still
		// true in the branch above.
		if (strings[6].equals(localName)) {

			elementStack.pop();

			inMath = false;

			String contents = mathBuffer.toString().trim();

			try {

				// Element [0] is the first matching child and [1] the second, and they are passed
				// to insertMathML in reverse order.
				String[] mathmlContents = EssayXmlHandler.splitMathNodes(contents);

				EssayDocument essayDocument = (EssayDocument) document;

				int insertOffset = offset;
				String text = EssayDocument.MATH_ML_REPLACEMENT_CHARACTER;
				essayDocument.insertMathML(insertOffset, mathmlContents[1], mathmlContents[0]);

				// The offset moves by the length of that replacement constant, so text after the
				// math is placed past the point where the math was inserted.
				offset += text.length();

			} catch (BadLocationException e) {

				EssayXmlHandler.logger.error(strings[10], e);

				throw new RuntimeException(strings[12], e);

			} catch (ParserConfigurationException e) {

				EssayXmlHandler.logger.error(strings[8], e);

				throw new RuntimeException(strings[12], e);

			} catch (IOException e) {

				EssayXmlHandler.logger.error(strings[11], e);

				throw new RuntimeException(strings[12], e);

			} catch (TransformerException e) {

				EssayXmlHandler.logger.error(strings[9], e);

				throw new RuntimeException(strings[12], e);
			}

		}

	}

	/**
	 * Parses the collected math XML into a DOM and serializes the first two elements whose tag
	 * name equals strings[43], in document order.
	 */
	private static String[] splitMathNodes(String xml) throws ParserConfigurationException, IOException, SAXException,
			TransformerException {

		// The factory is not namespace-aware by default, so getElementsByTagName matches the tag
		// name exactly as written.
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();

		DocumentBuilder builder = f.newDocumentBuilder();

		InputSource inputSource = new InputSource();

		inputSource.setCharacterStream(new StringReader(xml));

		Document document = builder.parse(inputSource);

		NodeList nodeList = document.getElementsByTagName(strings[43]);

		String startTag = EssayXmlHandler.serializeElement((Element) nodeList.item(0));

		String endTag = EssayXmlHandler.serializeElement((Element) nodeList.item(1));

		return new String[] { startTag, endTag };
	}

	private static String serializeElement(Element element) throws TransformerException {

		// A factory transformer without a stylesheet copies the element's subtree unchanged, and
		// the output property set next adjusts the serialized form.
		Transformer transformer = TransformerFactory.newInstance().newTransformer();

		transformer.setOutputProperty(strings[3], strings[4]);

		StringWriter writer = new StringWriter();

		StreamResult result = new StreamResult(writer);

		DOMSource source = new DOMSource(element);

		transformer.transform(source, result);

		String contents = writer.toString();

		return contents;
	}

	// first step of restoring a masked string: a single character gets an extra mask
	private static char[] prepareChars(String value) {

		// Returns a fresh array, which unmask then overwrites in place.
		char[] chars = value.toCharArray();

		if (chars.length == 1) {

			// Together with the position-0 mask of 3, a one-character input ends up XORed with
			// 0x29 (0x2a ^ 0x03) overall.
			chars[0] ^= 0x2a;
		}

		return chars;
	}

	// second step: every character is unmasked with a five-step repeating pattern
	private static String unmask(char[] chars) {

		// XOR with the same value undoes itself, and the mask depends only on position: index 7
		// gives 7 % 5 = 2, so mask 74. An empty array yields an empty string.
		for (int i = 0; i < chars.length; i++) {

			int mask;

			switch (i % 5) {
			case 0:
				mask = 3;
				break;
			case 1:
				mask = 27;
				break;
			case 2:
				mask = 74;
				break;
			case 3:
				mask = 71;
				break;
			default:
				mask = 42;
				break;
			}

			chars[i] = (char) (chars[i] ^ mask);
		}

		// Interning means equal constants share one String instance, although callers still
		// compare with equals.
		return new String(chars).intern();
	}

}

/**
 * Records an open element's local name and the document offset where its content began, which
 * endElement uses as the start of the range to style.
 */
final class ElementFrame {

	private String elementName;

	private int offset;

	public ElementFrame(String element, int frameOffset) {

		elementName = element;
		offset = frameOffset;
	}

	public String getElementName() {

		return elementName;
	}

	public int getOffset() {

		return offset;
	}

}
