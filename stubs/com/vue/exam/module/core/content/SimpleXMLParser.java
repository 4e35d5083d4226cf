/* Stand-in for the vendor's com.vue.exam.module.core.content.SimpleXMLParser: parses an exam module's runtime configuration XML. */
package com.vue.exam.module.core.content;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/** Parses runtime configuration XML; the document context is the last document parsed. */
public class SimpleXMLParser {

    private RuntimeConfigurationDocument documentContext;

    /** Parses the XML; fails with IllegalArgumentException when it is not well-formed. */
    public void parse(String xml) {
        if (xml == null) {
            throw new IllegalArgumentException("xml must not be null");
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            try {
                factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            } catch (ParserConfigurationException e) {
                // not supported by this parser
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(new InputSource(new StringReader(xml)));
            documentContext = new RuntimeConfigurationDocument(document);
        } catch (ParserConfigurationException | SAXException | IOException e) {
            throw new IllegalArgumentException("cannot parse the runtime configuration: " + e.getMessage(), e);
        }
    }

    /** The document of the last {@link #parse(String)} (a {@link RuntimeConfigurationDocument}), or null. */
    public Object getDocumentContext() {
        return documentContext;
    }
}
