package vue.exam.core.resource;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class ZoomableCompoundBorder implements ZoomableBorder {

  private BorderLine inner;
  private BorderLine outer;
  private javax.swing.border.Border jBorder;

  public ZoomableCompoundBorder(vue.exam.core.resource.Border border) {
    // Make a copy of the underlying border lines so zoom can be applied
    // without changing the originals
    inner = border.getInnerBorderLine() == null ? null
        : border.getInnerBorderLine().makeCopy();
    outer = border.getOuterBorderLine() == null ? null
        : border.getOuterBorderLine().makeCopy();

    // Without any border lines an empty border is used
    if (inner == null && outer == null) {
      jBorder = new EmptyBorder(new Insets(0, 0, 0, 0));
    }
  }

  /**
   * Handles null borderLine parameters
   */
  @Override
  public void applyZoomFactor(double zoom) {
    if (inner != null) {
      inner.applyZoomFactor(zoom);
    }
    if (outer != null) {
      outer.applyZoomFactor(zoom);
    }
  }

  @Override
  public javax.swing.border.Border getBorder() {
    if (jBorder == null) {
      makeBorder();
    }
    return jBorder;
  }

  /**
   * Lazily create the swing border when it is first requested
   */
  private void makeBorder() {
    // Can have no outer border, or no inner one
    if (outer == null) {
      jBorder = inner.getBorder();

    } else if (inner == null) {
      jBorder = outer.getBorder();
    } else {
      jBorder = new CompoundBorder(outer.getBorder(), inner.getBorder());
    }
  }

  /**
   * Pass the background color on to the border lines
   */
  @Override
  public void setBackground(Color background) {
    // Can have no inner or outer border
    if (inner != null) {
      inner.setBackground(background);
    }
    if (outer != null) {
      outer.setBackground(background);
    }
  }

  @Override
  public void setIsPainted(boolean visible) {
    if (null != inner) inner.setIsPainted(visible);
    if (null != outer) outer.setIsPainted(visible);
  }
}
