/*
 * Block view that reads a scale factor from a document property and applies it to painting, span
 * queries, layout and the mapping between model offsets and screen points. Each method fetches the
 * factor anew through getScale, so a change to the property takes effect on the next paint or
 * layout pass without rebuilding the view. With no property set, the factor is 1.0 and the view
 * lays out and maps positions as a plain block view.
 */
package vue.exam.driver.ui.swing.text;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.html.BlockView;

/**
 * Block view that scales its painting, spans and coordinate mapping by the
 * scale factor stored as a property of the document.
 */
class ScaledBlockView extends BlockView {
    /** The document property holding the scale factor. */
    static final String zoomKey;

    static {
        // Recovers the property key by XORing each character with a mask picked by its index
        // modulo 5.
        char[] chars = "fJ0}s}F+\177G".toCharArray(); // "zoomFactor"

        for (int i = 0; i < chars.length; i++) {
            /*
             * XOR the character with the repeating five-value mask.
             */
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 28;
                    break;
                case 1:
                    mask = 37;
                    break;
                case 2:
                    mask = 95;
                    break;
                case 3:
                    mask = 16;
                    break;
                default:
                    mask = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }

        zoomKey = new String(chars).intern();
    }

    ScaledBlockView(Element elem, int axis) {
        super(elem, axis);
    }

    public double getScale() {
        // The property must hold a Double or the cast fails; an absent property gives 1.0.
        Double scaleDouble = (Double)getDocument().getProperty(zoomKey);
        return (scaleDouble != null) ? scaleDouble : 1.0;
    }

    @Override
    public void paint(Graphics g, Shape s) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                RenderingHints.VALUE_FRACTIONALMETRICS_ON);

        double scale = getScale();
        // The transform is saved before scaling and restored after the parent paints, so later
        // painting on the same graphics is not scaled.
        AffineTransform oldAt = g2d.getTransform();
        g2d.scale(scale, scale);

        super.paint(g2d, s);
        g2d.setTransform(oldAt);
    }

    @Override
    public float getMinimumSpan(int axis) {
        return (float)(super.getMinimumSpan(axis) * getScale());
    }

    @Override
    public float getMaximumSpan(int axis) {
        return (float)(super.getMaximumSpan(axis) * getScale());
    }

    @Override
    public float getPreferredSpan(int axis) {
        // For example, a parent preferred span of 300 with a factor of 1.5 gives 450.
        return (float)(super.getPreferredSpan(axis) * getScale());
    }

    @Override
    protected void layout(int width, int height) {
        super.layout(new Double(width / getScale()).intValue(),
                new Double(height * getScale()).intValue());
    }

    @Override
    public Shape modelToView(int pos, Shape shape, Position.Bias bias)
            throws BadLocationException {

        double scale = getScale();
        Rectangle ret = super.modelToView(pos, shape.getBounds(), bias).getBounds();
        ret.x *= scale;
        ret.y *= scale;
        ret.width *= scale;
        ret.height *= scale;

        return ret;
    }

    @Override
    public int viewToModel(float x, float y, Shape shape, Position.Bias[] biasReturn) {
        double scale = getScale();
        Rectangle r = shape.getBounds();
        // The point and the allocation are divided back into unscaled space before the parent maps
        // them. The compound assignments on the rectangle truncate to int, so with a factor of 2 a
        // width of 101 becomes 50.
        x /= scale;
        y /= scale;
        r.x /= scale;
        r.y /= scale;
        r.width /= scale;
        r.height /= scale;
        return super.viewToModel(x, y, r, biasReturn);
    }
}
