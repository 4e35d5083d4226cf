/* Stand-in for BFO's (faceless) PDF viewer feature org.faceless.pdf2.viewer2.feature.TextHighlighter: highlighting text of the pages (search results). */
package org.faceless.pdf2.viewer2.feature;

import org.faceless.pdf2.viewer2.ViewerFeature;

/** Marks the viewer as highlighting text (search results are highlighted by the search panel). */
public class TextHighlighter extends ViewerFeature {

    public TextHighlighter() {
        super("TextHighlighter");
    }
}
