package vue.exam.driver.ui.components.legacyexternalitem.flash.requests;

import com.vue.util.StringUtil;
import com.vue.util.Validator;

import java.io.StringReader;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.XMLReaderFactory;

import vue.exam.driver.ui.components.legacyexternalitem.display.ExternalInputState;

/**
 * Helper class for interpreting Flash responses.
 */
final class FlashResponse {
	/** String used to represent the undefined symbol in Flash responses. */
	private static final String CISCO_FLASH_UNDEFINED = "undefined";

	/** Log4J handler for this class. */
	private static final Category LOG = Logger.getLogger(FlashResponse.class);

	/** A map of attribute name/value pairs parsed from the reply message. */
	private final Map<String, String> attributes;

	/** The character data read for the tag specified in the tagName data member. */
	private final String pcData;

	/** The name of the tag/method that the reply is in response to.
	 *   Only character data specific to this tag/method in the reply is returned. */
	private final String tagName;

	/** The XML document to parse. */
	private String xmlResult;

	/**
	 * Parses a VTS reply message.
	 * @param tagName The name of the tag to read attribute and pcData values.
	 * @param xmlResponse The reply response from Flash.
	 * @throws Exception if the reply cannot be parsed due to formatting errors.
	 */
	FlashResponse(final String tagName, final String xmlResponse) throws Exception {
		Validator.notNull("tagName", tagName);
		Validator.notNull("xmlResult", xmlResponse);

		this.tagName = tagName;
		this.xmlResult = xmlResponse;

		// The parse runs in the constructor, so a FlashResponse only exists for a reply that
		// parsed and validated.
		InputSource source = new InputSource(new StringReader(xmlResult));
		VTSReplyHandler contentHandler = new VTSReplyHandler(tagName);
		XMLReader xmlReader = XMLReaderFactory.createXMLReader();
		xmlReader.setContentHandler(contentHandler);
		// The handler must also be the lexical handler, or the CDATA and entity callbacks that
		// rebuild pcData are never called.
		xmlReader.setProperty("http://xml.org/sax/properties/lexical-handler", contentHandler);
		// Validation errors reach error() rather than fatalError(). The handler rethrows them, so
		// a reply that breaks the DTD aborts the parse.
		xmlReader.setFeature("http://xml.org/sax/features/validation", true);
		xmlReader.setErrorHandler(contentHandler);
		xmlReader.parse(source);

		// The attributes from every element are merged into one map; see startElement.
		this.attributes = contentHandler.getAttributes();
		this.pcData = contentHandler.getPcData();
	}

	/**
	 * Get an attribute value as a boolean.
	 * @param attributeName the name of the attribute as a boolean.
	 * @return the boolean value of the attribute
	 * @throws RuntimeException if the attribute value can't be interpreted as a boolean.
	 */
	boolean getAttributeAsBoolean(final String attributeName) {
		final String valueText = attributes.get(attributeName);
		// "true" and "false" are accepted in any case, and null or empty reads as false. Any other
		// text, such as "yes", throws instead of reading as false.
		if (!("true".equalsIgnoreCase(valueText) || "false".equalsIgnoreCase(valueText))
		  && !StringUtil.isEmpty(valueText)) {
			String message =
			  MessageFormat.format("Flash returned {0} for {1} in {2}. " +
			    "A boolean value was expected.", valueText, attributeName, tagName);
			throw new RuntimeException(message);
		}
		return Boolean.valueOf(valueText);
	}

	/**
	 * Get an attribute that represents an external input state.
	 * @param attributeName the name of the attribute
	 * @return the external input state named by the attribute
	 * @throws RuntimeException if the attribute value can't be interpreted as an
	 *   external input state.
	 */
	ExternalInputState getAttributeAsExternalInputState(final String attributeName) {
		final String valueText = attributes.get(attributeName);
		// Any failure, including a missing attribute, is rewrapped with the attribute name, tag
		// and valid states in the message.
		try { return ExternalInputState.fromName(valueText); }
		catch (Exception e) {
			String message =
				MessageFormat.format("Flash returned {0} for {1} in {2}. " +
			    "One of {3} was expected.", valueText, attributeName, tagName,
			    ExternalInputState.values());
			throw new RuntimeException(message, e);
		}
	}

	/**
	 * Get an attribute value as a float.
	 * @param attributeName the name of the attribute as a float.
	 * @return the float value of the attribute
	 * @throws RuntimeException if the attribute value can't be interpreted as a float.
	 */
	float getAttributeAsFloat(final String attributeName) {
		String valueText = attributes.get(attributeName);
		float value = 0.0f;
		// Null is mapped to "" so Float.valueOf raises NumberFormatException, not
		// NullPointerException. That sends a missing value through the lenient handler, and the
		// result is 0.0.
		try { value = Float.valueOf(valueText == null ? "" : valueText); }
		catch (NumberFormatException e) { handleNumberFormatException(attributeName, valueText, e); }
		return value;
	}

	/**
	 * Get an attribute value as an int.
	 * @param attributeName the name of the attribute as an int.
	 * @return the int value of the attribute
	 * @throws RuntimeException if the attribute value can't be interpreted as an int.
	 */
	int getAttributeAsInteger(final String attributeName) {
		String valueText = attributes.get(attributeName);
		int value = 0;
		// Integer.valueOf(null) already throws NumberFormatException, so a missing value reaches
		// the lenient handler and yields 0.
		try { value = Integer.valueOf(valueText); }
		catch (NumberFormatException e) { handleNumberFormatException(attributeName, valueText, e); }
		return value;
	}

	/**
	 * Get an attribute value as a String.
	 * @param attributeName the name of the attribute.
	 * @return the value of the attribute, or <code>null</code> if it is not present
	 */
	String getAttributeAsString(final String attributeName) { return attributes.get(attributeName); }

	/** Gets the value found in the pcData. */
	String getPcData() { return pcData; }

	/**
	 * Handles the normal case of hiding exceptions where a <em>Citrix</em> response may be
	 *   {@value #CISCO_FLASH_UNDEFINED} or empty.  In this case, just write the message out.  In any
	 *   other case, rethrow the exception.
	 */
	private void handleNumberFormatException(final String attributeName, final String valueText,
	                                         final NumberFormatException e) {
		String errorMessage =
			MessageFormat.format("Flash returned {0} for {1}. A numeric value was expected. ({2})",
			    valueText, attributeName, xmlResult);
		// A missing, empty or "undefined" value (any case) is only logged at info, and the caller
		// gets 0. Any other non-number, such as "abc", throws with the whole reply in the message.
		if (StringUtil.isEmpty(valueText) || CISCO_FLASH_UNDEFINED.equalsIgnoreCase(valueText)) {
			LOG.info(errorMessage);
		} else { throw new RuntimeException(errorMessage, e); }
	}

	/**
	 * Default handling for a VTS-level reply.
	 */
	private static final class VTSReplyHandler extends DefaultHandler2 {
		/** Tracks attributes found. */
		private final Map<String, String> attributes = new HashMap<String, String>(2);

		/** The character text found. */
		private StringBuilder characters = new StringBuilder();

		/** The name of the entity currently being parsed. */
		private String entityName;

		/** The character data found within the requested tag. */
		private String pcData;

		/** The name of the tag for which character information is desired. */
		private final String tagName;

		/** Whether the characters() method is being called within the context of reading an entity. */
		private boolean withinEntity;

		/**
		 * Instantiates a new VTS Reply Handler that will pull out any attributes and the character
		 *   text found on the given event tag.
		 * @param tagName The name of the event tag for which character text is desired.
		 */
		private VTSReplyHandler(final String tagName) {
			Validator.notNull("tagName", tagName);
			this.tagName = tagName;
		}

		/* (non-Javadoc)
		 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)  */
		@Override
		public void characters(final char[] ch, final int start, final int length)
		  throws SAXException {
			// Inside an entity the parser's expanded text is dropped and the reference is written
			// back as &name;, so pcData keeps references unexpanded.
			if (withinEntity) { // Just append back the entity name.
				characters.append('&').append(entityName).append(';');
			} else {
				// The text is appended char by char, because SAX may deliver one text run in
				// several calls.
				for (int current = start; current < start + length; current++) {
					characters.append(ch[current]);
				} // end for (current characters in text)
			} // end if/else (within an entity)
		}

		/* (non-Javadoc)
		 * @see org.xml.sax.ext.DefaultHandler2#endCDATA()  */
		@Override
		public void endCDATA() throws SAXException { characters.append("]]>"); }

		/* (non-Javadoc)
		 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String,
		 *   java.lang.String)  */
		@Override
		public void endElement(
			final String uri, final String localName, final String qName) throws SAXException {
			// The tag name is matched case-insensitively. If the tag occurs twice, the last one
			// wins; if it never occurs, pcData stays null. Text of nested child elements is
			// included.
			if (qName.equalsIgnoreCase(tagName)) { pcData = characters.toString(); }
		}

		/* (non-Javadoc)
		 * @see org.xml.sax.ext.DefaultHandler2#endEntity(java.lang.String)  */
		@Override
		public void endEntity(final String name) throws SAXException { withinEntity = false; }


		/**
		 * Rethrows any recoverable parse error, so that invalid replies are rejected.
		 * @see org.xml.sax.helpers.DefaultHandler#error(org.xml.sax.SAXParseException)
		 */
		@Override
		public void error(SAXParseException exception) throws SAXException { throw exception; }

		/* (non-Javadoc)
		 * @see org.xml.sax.helpers.DefaultHandler#fatalError(org.xml.sax.SAXParseException)  */
		@Override
		public void fatalError(final SAXParseException exception) throws SAXException {
			// Fatal errors are rethrown like recoverable ones, so the reader stops at the first
			// problem of either kind.
			throw exception;
		}

		/**
		 * Gets all of the attribute name/value pairs parsed from the reply.
		 * @return All attributes recorded as an immutable map with one entry per
		 *   attribute
		 */
		private Map<String, String> getAttributes() { return Collections.unmodifiableMap(attributes); }

		/**
		 * Get the found pcData (see {@link #tagName}).
		 * @return The pcData found.
		 */
		private String getPcData() { return pcData; }

		/* (non-Javadoc)
		 * @see org.xml.sax.ext.DefaultHandler2#startCDATA()  */
		@Override
		public void startCDATA() throws SAXException { characters.append("<![CDATA["); }

		/* (non-Javadoc)
		 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String,
		 *   java.lang.String, org.xml.sax.Attributes)  */
		@Override
		public void startElement(final String uri, final String localName, final String qName,
		                         final Attributes attributes) throws SAXException {
			// Attributes of every element go into one map keyed by qualified name. The success
			// attribute and a SCORE element's counts are read from the same map, and a later
			// element's attribute overwrites an earlier one with the same name.
			for (int attributeIndex = 0; attributeIndex < attributes.getLength(); attributeIndex++) {
				this.attributes.put(attributes.getQName(attributeIndex),
				  attributes.getValue(attributeIndex));
			}

			// The buffer is reset only when the requested tag opens, so text before it is
			// discarded from pcData.
			if (qName.equalsIgnoreCase(tagName)) { characters = new StringBuilder(); }
		}

		/* (non-Javadoc)
		 * @see org.xml.sax.ext.DefaultHandler2#startEntity(java.lang.String)  */
		@Override
		public void startEntity(final String entityName) throws SAXException {
			// A single flag and name are kept, so only the innermost entity's name is written
			// back.
			withinEntity = true;
			this.entityName = entityName;
		}
	}
}
