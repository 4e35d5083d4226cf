/*
 * A Swing Border that forwards insets, opacity and painting to a replaceable delegate. Each method
 * dereferences the delegate directly, so setDelegate must receive a non-null border before the
 * component is laid out or painted.
 */
package vue.exam.core.resource;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

public class DelegateBorder implements javax.swing.border.Border {
    
    private javax.swing.border.Border delegate;

    @Override
    public Insets getBorderInsets(Component c) {
        return delegate.getBorderInsets(c);
    }

    public javax.swing.border.Border getDelegate() {
        return delegate;
    }

    @Override
    public boolean isBorderOpaque() {
        return delegate.isBorderOpaque();
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        delegate.paintBorder(c, g, x, y, width, height);
    }

    public void setDelegate(javax.swing.border.Border delegate) {
        this.delegate = delegate;
    }

}
