/*
 * Renders the controller's current look-and-feel settings, the language's text direction and
 * locale, a page size and a view mode as an XML document, and returns it as a string. labelFor
 * stores the page size and view mode in fields, builds a DOM tree whose builder methods read those
 * fields and the controller, and serializes the tree with indentation. Every element and attribute
 * name comes from the xmlNames table, which the static initializer fills once, so each index used
 * in the builders must match that table. Font styles other than plain, bold and italic make the
 * build fail with an IllegalArgumentException.
 */
package vue.exam.driver.ui.components;

import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.apache.xml.serialize.DOMSerializer;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import vue.exam.core.content.ViewMode;
import vue.exam.core.resource.LanguageCode;
import vue.exam.core.resource.LanguageCodeFactory;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.generation.templating.ColorFormatter;

/**
 * Writes an XML description of the look and feel for a view mode.
 */
public class LookAndFeelXmlWriter implements ViewModeLabelProvider {
	private static final Logger LOGGER = Logger.getLogger(LookAndFeelXmlWriter.class);

	private final LookAndFeelController controller;
	/**
	 * Set by each labelFor call before the tree is built; createGeneralElement reads it.
	 */
	private int pageSize;
	private final LanguageCode language;
	/**
	 * Set together with pageSize in labelFor. createDocumentElement calls name() on it, so a null
	 * view mode fails there.
	 */
	private ViewMode viewMode;

	/**
	 * Holds the 38 names built in the static initializer; the builder methods refer to them only
	 * by index.
	 */
	private static final String[] xmlNames;

	public LookAndFeelXmlWriter(LookAndFeelController controller, LanguageCodeFactory languageFactory) {
		// Both arguments are checked before any field is assigned, with names from xmlNames as
		// labels. The LanguageCode obtained here is kept and used for every later call.
		Validator.notNull(xmlNames[16], controller);
		Validator.notNull(xmlNames[15], languageFactory);

		this.controller = controller;
		language = languageFactory.getValue();
	}

	protected static String colorToString(Color color) {
		// String concatenation turns a null from ColorFormatter.format into the text null instead
		// of throwing.
		return ("" + ColorFormatter.format(color));
	}

	private Element createColorsElement(Document document) {
		Element colors = document.createElement(xmlNames[13]);

		colors.appendChild(createTextElement(document, xmlNames[12], colorToString(controller.getPrimaryColor())));
		colors.appendChild(createTextElement(document, xmlNames[14], colorToString(controller.getSecondaryColor())));

		colors.appendChild(createTextElement(document, xmlNames[6], colorToString(controller.getTertiaryColor())));
		colors.appendChild(createTextElement(document, xmlNames[10],
			colorToString(controller.getDefaultColor(LookAndFeelController.ColorCategory.FOREGROUND))));

		// These two entries carry the fixed text in xmlNames[11] rather than a color taken from
		// the controller.
		colors.appendChild(createTextElement(document, xmlNames[8], xmlNames[11]));
		colors.appendChild(createTextElement(document, xmlNames[5], xmlNames[11]));

		colors.appendChild(createTextElement(document, xmlNames[7],
			colorToString(controller.getColor(LookAndFeelController.ColorCategory.BORDER))));
		colors.appendChild(createTextElement(document, xmlNames[9],
			colorToString(controller.getColor(LookAndFeelController.ColorCategory.HIGHLIGHT_FOREGROUND))));

		return colors;
	}

	private Element createFontsElement(Document document) {
		Element fonts = document.createElement(xmlNames[22]);

		// Each category's font first goes through resolveFont; its family, size and style then
		// become attributes of one font element.
		fonts.appendChild(createFontElement(document, xmlNames[20],
			controller.resolveFont(controller.getFont(LookAndFeelController.FontCategory.LARGE))));
		fonts.appendChild(createFontElement(document, xmlNames[21],
			controller.resolveFont(controller.getFont(LookAndFeelController.FontCategory.NORMAL))));
		fonts.appendChild(createFontElement(document, xmlNames[23],
			controller.resolveFont(controller.getFont(LookAndFeelController.FontCategory.SMALL))));
		fonts.appendChild(createFontElement(document, xmlNames[19],
			controller.resolveFont(controller.getFont(LookAndFeelController.FontCategory.TOOLTIP))));
		fonts.appendChild(createFontElement(document, xmlNames[17],
			controller.resolveFont(controller.getFont(LookAndFeelController.FontCategory.MESSAGE))));
		fonts.appendChild(createFontElement(document, xmlNames[18],
			controller.resolveFont(controller.getFont(LookAndFeelController.FontCategory.ITEM_TEXT))));

		return fonts;
	}

	private Element createGeneralElement(Document document) {
		Element general = document.createElement(xmlNames[30]);

		// Children are appended in a fixed order: page size, direction, language, font size
		// factor, then the colors and fonts groups.
		Element pageSizeElement = document.createElement(xmlNames[34]);
		pageSizeElement.setTextContent(String.valueOf(pageSize));
		general.appendChild(pageSizeElement);

		Element directionElement = document.createElement(xmlNames[31]);
		// Left-to-right languages get xmlNames[32], and all others get xmlNames[36].
		directionElement.setTextContent((language.isLeftToRight() ? xmlNames[32] : xmlNames[36]));
		general.appendChild(directionElement);

		Element languageElement = document.createElement(xmlNames[35]);
		// Only the language part of the locale is written; for a locale such as en_US, the text is
		// en.
		languageElement.setTextContent(language.getLocale().getLanguage());
		general.appendChild(languageElement);

		Element fontSizeFactorElement = document.createElement(xmlNames[33]);
		fontSizeFactorElement.setTextContent(String.valueOf(controller.getZoomFactor().getFactor()));
		general.appendChild(fontSizeFactorElement);

		general.appendChild(createColorsElement(document));
		general.appendChild(createFontsElement(document));

		return general;
	}

	private Element createDocumentElement(Document document) {
		Element documentElement = document.createElement(xmlNames[28]);

		documentElement.appendChild(createGeneralElement(document));

		Element viewModeElement = document.createElement(xmlNames[29]);
		// Lower-casing with Locale.US keeps the output independent of the default locale; an enum
		// constant named AB_CD becomes ab_cd.
		viewModeElement.setTextContent(viewMode.name().toLowerCase(Locale.US));
		documentElement.appendChild(viewModeElement);

		return documentElement;
	}

	/**
	 * Maps an AWT style constant to a name. A combined style such as Font.BOLD | Font.ITALIC,
	 * value 3, matches no case and reaches the exception, with the style number appended to the
	 * message.
	 */
	private static String fontStyleName(int fontStyle) {
		boolean controlFlowFlag = BaseInputComponent.controlFlowFlag;
		String styleName;

		// With the flag set, every style falls through to the exception
		switch (fontStyle) {
			case Font.PLAIN:
				styleName = xmlNames[26];
				if (!controlFlowFlag) {
					return styleName;
				}
			case Font.BOLD:
				styleName = xmlNames[27];
				if (!controlFlowFlag) {
					return styleName;
				}
			case Font.ITALIC:
				styleName = xmlNames[25];
				if (!controlFlowFlag) {
					return styleName;
				}
			default:
				throw new IllegalArgumentException(xmlNames[24] + fontStyle);
		}
	}

	private static Element createTextElement(Document document, String identifier, String value) {
		// Every color entry shares one element name and is told apart by the attribute
		// xmlNames[2], which holds the identifier.
		Element result = document.createElement(xmlNames[37]);

		result.setAttribute(xmlNames[2], identifier);
		result.setTextContent(value);

		return result;
	}

	private static Element createFontElement(Document document, String identifier, Font font) {
		Element result = document.createElement(xmlNames[3]);

		result.setAttribute(xmlNames[2], identifier);
		// font.getSize() is the integer point size, so fractional sizes are not written.
		result.setAttribute(xmlNames[1], font.getFamily());
		result.setAttribute(xmlNames[0], String.valueOf(font.getSize()));
		result.setAttribute(xmlNames[4], fontStyleName(font.getStyle()));

		return result;
	}

	@Override
	public String labelFor(int pageSize, ViewMode viewMode) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		Document document;

		// These fields are assigned before the tree is built because the builder methods read them
		// instead of taking parameters; each call overwrites the previous values.
		this.pageSize = pageSize;
		this.viewMode = viewMode;

		DocumentBuilder builder;
		try {
			// Configuration and creation failures are rethrown unchecked, so callers only ever see
			// RuntimeException.
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new RuntimeException(e);
		}

		try {
			document = builder.newDocument();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		document.appendChild(createDocumentElement(document));

		// The final true makes the serializer indent the output.
		OutputFormat outputFormat = new OutputFormat(document, null, true);

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		DOMSerializer domSerializer = new XMLSerializer(outputStream, outputFormat);

		try {
			domSerializer.serialize(document);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		// toString decodes the collected bytes with the platform default charset.
		return outputStream.toString();
	}

	static {
		// Each of the 38 slots is written exactly once, in index order.
		String[] buffer = new String[38];
		int index = 0;
		// Starting at -1 sends the first decoded value to the default branch, which stores it at
		// index 0 and moves to stage 0.
		int stage = -1;
		String value = "\"\021GT"; // "size"
		// Decodes the XOR-encoded names one after another into the table
		decoding:
		while (true) {
			char[] characters = value.toCharArray();
			int length = characters.length;
			int position = 0;
			// Each character is decoded in turn
			while (position < length) {
				char cipheredCharacter;
				// The key repeats every five positions, so the character at position 7 uses the
				// same key as the character at position 2.
				switch (position % 5) {
					case 0:
						cipheredCharacter = 'Q';
						break;
					case 1:
						cipheredCharacter = 'x';
						break;
					case 2:
						cipheredCharacter = '=';
						break;
					case 3:
						cipheredCharacter = '1';
						break;
					default:
						cipheredCharacter = ' ';
				}
				characters[position] = (char) (characters[position] ^ cipheredCharacter);
				position++;
			}
			// Each decoded name is interned before it is stored.
			value = new String(characters).intern();
			// Stage n stores into index n + 1 and then loads the next encoded value; stage 36
			// writes index 37 and leaves the loop.
			switch (stage) {
				case 0:
					buffer[index] = value;
					index = 2;
					value = "?\031PT"; // "name"
					stage = 1;
					continue;
				case 1:
					buffer[index] = value;
					index = 3;
					value = "7\027SE"; // "font"
					stage = 2;
					continue;
				case 2:
					buffer[index] = value;
					index = 4;
					value = "\"\014D]E"; // "style"
					stage = 3;
					continue;
				case 3:
					buffer[index] = value;
					index = 5;
					value = "";
					stage = 4;
					continue;
				case 4:
					buffer[index] = value;
					index = 6;
					value = "";
					stage = 5;
					continue;
				case 5:
					buffer[index] = value;
					index = 7;
					value = "";
					stage = 6;
					continue;
				case 6:
					buffer[index] = value;
					index = 8;
					value = "";
					stage = 7;
					continue;
				case 7:
					buffer[index] = value;
					index = 9;
					value = "";
					stage = 8;
					continue;
				case 8:
					buffer[index] = value;
					index = 10;
					value = "";
					stage = 9;
					continue;
				case 9:
					buffer[index] = value;
					index = 11;
					value = "";
					stage = 10;
					continue;
				case 10:
					buffer[index] = value;
					index = 12;
					value = "";
					stage = 11;
					continue;
				case 11:
					buffer[index] = value;
					index = 13;
					value = "2\027Q^R\""; // "colors"
					stage = 12;
					continue;
				case 12:
					buffer[index] = value;
					index = 14;
					value = "";
					stage = 13;
					continue;
				case 13:
					buffer[index] = value;
					index = 15;
					value = "";
					stage = 14;
					continue;
				case 14:
					buffer[index] = value;
					index = 16;
					value = "";
					stage = 15;
					continue;
				case 15:
					buffer[index] = value;
					index = 17;
					value = "";
					stage = 16;
					continue;
				case 16:
					buffer[index] = value;
					index = 18;
					value = "";
					stage = 17;
					continue;
				case 17:
					buffer[index] = value;
					index = 19;
					value = "";
					stage = 18;
					continue;
				case 18:
					buffer[index] = value;
					index = 20;
					value = "";
					stage = 19;
					continue;
				case 19:
					buffer[index] = value;
					index = 21;
					value = "";
					stage = 20;
					continue;
				case 20:
					buffer[index] = value;
					index = 22;
					value = "7\027SES"; // "fonts"
					stage = 21;
					continue;
				case 21:
					buffer[index] = value;
					index = 23;
					value = "";
					stage = 22;
					continue;
				case 22:
					buffer[index] = value;
					index = 24;
					value = "";
					stage = 23;
					continue;
				case 23:
					buffer[index] = value;
					index = 25;
					value = "";
					stage = 24;
					continue;
				case 24:
					buffer[index] = value;
					index = 26;
					value = "";
					stage = 25;
					continue;
				case 25:
					buffer[index] = value;
					index = 27;
					value = "";
					stage = 26;
					continue;
				case 26:
					buffer[index] = value;
					index = 28;
					value = "#\015SEI<\035~^N7\021ZDR0\014T^N"; // "runtimeConfiguration"
					stage = 27;
					continue;
				case 27:
					buffer[index] = value;
					index = 29;
					value = "'\021XFm>\034X"; // "viewMode"
					stage = 28;
					continue;
				case 28:
					buffer[index] = value;
					index = 30;
					value = "6\035STR0\024"; // "general"
					stage = 29;
					continue;
				case 29:
					buffer[index] = value;
					index = 31;
					value = "5\021OTC%\021R_"; // "direction"
					stage = 30;
					continue;
				case 30:
					buffer[index] = value;
					index = 32;
					value = "";
					stage = 31;
					continue;
				case 31:
					buffer[index] = value;
					index = 33;
					value = "7\027SEs8\002XwA2\014RC"; // "fontSizeFactor"
					stage = 32;
					continue;
				case 32:
					buffer[index] = value;
					index = 34;
					value = "!\031ZTs8\002X"; // "pageSize"
					stage = 33;
					continue;
				case 33:
					buffer[index] = value;
					index = 35;
					value = "=\031SVU0\037X"; // "language"
					stage = 34;
					continue;
				case 34:
					buffer[index] = value;
					index = 36;
					value = "";
					stage = 35;
					continue;
				case 35:
					buffer[index] = value;
					index = 37;
					value = "2\027Q^R"; // "color"
					stage = 36;
					continue;
				case 36:
					buffer[index] = value;
					break decoding;
				default:
					buffer[index] = value;
					index = 1;
					value = "7\031PXL("; // "family"
					stage = 0;
					continue;
			}
		}
		// The field is assigned only after every entry has been decoded.
		xmlNames = buffer;
	}
}
