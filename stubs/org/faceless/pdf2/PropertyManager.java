/* Stand-in for BFO's (faceless) PDF library class org.faceless.pdf2.PropertyManager: gives the viewer its settings. */
package org.faceless.pdf2;

import java.net.MalformedURLException;
import java.net.URL;

/** Gives the PDF viewer its settings by name (null: the default). */
public interface PropertyManager {

    String getProperty(String key);

    URL getURLProperty(String key) throws MalformedURLException;
}
