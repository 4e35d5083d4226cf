package vue.exam.driver.ui.swing.text;

import javax.swing.JEditorPane;
import javax.swing.JTextPane;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLEditorKit;

/**
 * A text pane showing HTML scaled by a zoom factor: its root block view ({@link BlockViewFactory}) scales
 * the text, headings and images alike by the factor kept as a property of the document.
 */
public class ScaledTextPane extends JTextPane {

    static final long serialVersionUID = 1L;

    private double zoomFactor = 1.0;

    /**
     * @param html the HTML to show
     */
    public ScaledTextPane(final String html) {
        super();
        setEditorKit(new HTMLEditorKit() {
            static final long serialVersionUID = 1L;

            @Override
            public ViewFactory getViewFactory() {
                return new BlockViewFactory();
            }
        });
        putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        setText(html);
    }

    /**
     * @return the factor the HTML is scaled by
     */
    public double getZoomFactor() {
        return zoomFactor;
    }

    /**
     * Scales the HTML by the factor.
     *
     * @param zoomFactor the factor; not greater than 0 is ignored
     */
    public void setZoomFactor(final double zoomFactor) {
        if (zoomFactor <= 0.0) {
            return;
        }
        this.zoomFactor = zoomFactor;
        getDocument().putProperty(ScaledBlockView.zoomKey, Double.valueOf(zoomFactor));
        revalidate();
        repaint();
    }
}
