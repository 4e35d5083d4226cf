/* Stand-in for the vendor's com.vue.util.XMLUtil: DOM parsing, writing and element look-ups. */
package com.vue.util;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class XMLUtil {

	private XMLUtil() {
	}

	private static DocumentBuilder builder(boolean validating, boolean namespaceAware) throws IOException {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setValidating(validating);
		f.setNamespaceAware(namespaceAware);
		try {
			return f.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new IOException(e);
		}
	}

	public static Document newDocument() throws IOException {
		return builder(false, false).newDocument();
	}

	public static Document fileToDocument(File file, boolean validating, boolean namespaceAware) throws IOException {
		try {
			return builder(validating, namespaceAware).parse(file);
		} catch (SAXException e) {
			throw new IOException(file + ": " + e.getMessage(), e);
		}
	}

	public static Document stringToDocument(String text, boolean validating) throws IOException {
		try {
			return builder(validating, false).parse(new InputSource(new StringReader(text)));
		} catch (SAXException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	/** Writes the document indented; the whitespace between elements that it was read with is not written again. */
	public static void documentToFile(Document document, File file) throws IOException {
		try {
			Node copy = document.cloneNode(true);
			dropBlankText(copy);
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.transform(new DOMSource(copy), new StreamResult(file));
		} catch (TransformerException e) {
			throw new IOException(e);
		}
	}

	private static void dropBlankText(Node node) {
		for (Node child = node.getFirstChild(); child != null;) {
			Node next = child.getNextSibling();
			if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().isEmpty()) {
				node.removeChild(child);
			} else {
				dropBlankText(child);
			}
			child = next;
		}
	}

	/** The attribute's value, or null when the map has no such attribute. */
	public static String extractAttribute(NamedNodeMap attributes, String name) {
		Node n = attributes.getNamedItem(name);
		return n == null ? null : n.getNodeValue();
	}

	/** The first child element of that name, or null. */
	public static Element getChildElement(Node parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getNodeName())) {
				return (Element) n;
			}
		}
		return null;
	}

	public static Element[] getChildElements(Node parent, String name) {
		List<Element> out = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getNodeName())) {
				out.add((Element) n);
			}
		}
		return out.toArray(new Element[out.size()]);
	}

	/** The first child element of that name whose attribute has the value, or null. */
	public static Element getChildElementWithAttributeValue(Node parent, String name, String attribute, String value) {
		for (Element e : getChildElements(parent, name)) {
			if (value.equals(e.getAttribute(attribute))) {
				return e;
			}
		}
		return null;
	}
}
