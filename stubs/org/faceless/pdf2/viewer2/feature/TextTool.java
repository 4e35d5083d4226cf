/* Stand-in for BFO's (faceless) PDF viewer feature org.faceless.pdf2.viewer2.feature.TextTool: the text selection tool and the look of its highlights. */
package org.faceless.pdf2.viewer2.feature;

import java.awt.Color;

import org.faceless.pdf2.viewer2.ViewerFeature;

/** The tool for selecting text; it keeps how selected text is highlighted. */
public class TextTool extends ViewerFeature {

    /** Highlight types. */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_BLOCK = 1;
    public static final int TYPE_UNDERLINE = 2;
    public static final int TYPE_OUTLINE = 3;

    private int highlightType = TYPE_BLOCK;
    private Color highlightFill;
    private Color highlightOutline;
    private float highlightLineWidth;

    public TextTool() {
        super("TextTool");
    }

    protected TextTool(String name) {
        super(name);
    }

    /** How selected text is highlighted: the type, fill and outline colours (may be null) and line width. */
    public void setHighlightType(int type, Color fill, Color outline, float lineWidth) {
        this.highlightType = type;
        this.highlightFill = fill;
        this.highlightOutline = outline;
        this.highlightLineWidth = lineWidth;
    }
}
