package vue.exam.driver.ui.swing.text;

import java.awt.Font;

import javax.swing.JEditorPane;
import javax.swing.JTextPane;

/**
 * A text pane showing HTML whose font is scaled by a zoom factor. The unzoomed font is the pane's
 * font when it is created.
 */
public class ScaledTextPane extends JTextPane {

    static final long serialVersionUID = 1L;

    private final Font baseFont;

    private double zoomFactor = 1.0;

    /**
     * @param html the HTML to show
     */
    public ScaledTextPane(final String html) {
        super();
        setContentType("text/html");
        putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        baseFont = getFont();
        setText(html);
    }

    /**
     * @return the factor the font is scaled by
     */
    public double getZoomFactor() {
        return zoomFactor;
    }

    /**
     * Scales the font: the unzoomed size times the factor.
     *
     * @param zoomFactor the factor; not greater than 0 is ignored
     */
    public void setZoomFactor(final double zoomFactor) {
        if (zoomFactor <= 0.0 || baseFont == null) {
            return;
        }
        this.zoomFactor = zoomFactor;
        setFont(baseFont.deriveFont((float) (baseFont.getSize2D() * zoomFactor)));
        revalidate();
        repaint();
    }
}
