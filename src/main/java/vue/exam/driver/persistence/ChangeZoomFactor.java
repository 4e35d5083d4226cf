package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.driver.ui.controller.ZoomFactor;

/**
 * Changes the zoom factor of the delivery frame (journalled so that a restart shows the same zoom).
 */
public final class ChangeZoomFactor implements Transaction {

   private static final long serialVersionUID = 1L;

   private final ZoomFactor zoomFactor;

   public ChangeZoomFactor(final ZoomFactor zoomFactor) {
      this.zoomFactor = zoomFactor;
   }

   public ZoomFactor getZoomFactor() {
      return zoomFactor;
   }

   @Override
   public String toString() {
      return "ChangeZoomFactor" + " zoomFactor=" + zoomFactor;
   }
}
