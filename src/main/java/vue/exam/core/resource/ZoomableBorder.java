package vue.exam.core.resource;

import java.awt.Color;

public interface ZoomableBorder {
  /**
   * Apply the given zoom factor to (a copy of) the underlying border
   * @param zoomFactor the zoom factor to be applied
   */
  void applyZoomFactor(double zoomFactor);

  /**
   * Return the (possibly zoomed) swing border
   * @return the swing border
   */
  javax.swing.border.Border getBorder();

  /**
   * Set the background color of the border
   * @param color the background color
   */
  void setBackground(Color color);

  void setIsPainted(boolean visible);

}
