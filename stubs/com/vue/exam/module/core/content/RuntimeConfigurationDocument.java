/* Stand-in for the vendor's com.vue.exam.module.core.content.RuntimeConfigurationDocument: the parsed runtime configuration XML of an exam module. */
package com.vue.exam.module.core.content;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * The runtime configuration XML that the driver writes for exam modules (see the driver's
 * LookAndFeelXmlWriter), parsed. The resolution is read from the first element named
 * {@value #PAGE_SIZE_ELEMENT} (dots per inch; {@link RuntimeConfiguration#DESIGN_DPI} when missing).
 */
public class RuntimeConfigurationDocument {

    public static final String PAGE_SIZE_ELEMENT = "pageSize";

    private final Document document;
    private final RuntimeConfiguration runtimeConfiguration;

    public RuntimeConfigurationDocument(Document document) {
        if (document == null) {
            throw new IllegalArgumentException("document must not be null");
        }
        this.document = document;
        this.runtimeConfiguration = new RuntimeConfiguration(readDpi(document));
    }

    private static int readDpi(Document document) {
        NodeList nodes = document.getElementsByTagName(PAGE_SIZE_ELEMENT);
        if (nodes.getLength() > 0) {
            try {
                int dpi = Integer.parseInt(nodes.item(0).getTextContent().trim());
                if (dpi > 0) {
                    return dpi;
                }
            } catch (NumberFormatException e) {
                // fall back to the design resolution
            }
        }
        return RuntimeConfiguration.DESIGN_DPI;
    }

    public Document getDocument() {
        return document;
    }

    public RuntimeConfiguration getRuntimeConfiguration() {
        return runtimeConfiguration;
    }
}
