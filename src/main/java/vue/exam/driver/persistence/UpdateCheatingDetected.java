/*
 * Holds an immutable pair: a controller index of the current item and whether cheating was
 * detected on that controller. The fields are set only by the constructor.
 */
package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;

/**
 * Sets whether cheating was detected on a controller of the current item; replayed by {@link CheatingDetectedHandler}.
 */
public final class UpdateCheatingDetected implements Transaction {

   private static final long serialVersionUID = 1L;

   /**
    * This is an index into the current item's controllers. Nothing here checks its range.
    */
   private final int controllerIndex;
   private final boolean cheatingDetected;

   public UpdateCheatingDetected(final int controllerIndex, final boolean cheatingDetected) {
      this.controllerIndex = controllerIndex;
      this.cheatingDetected = cheatingDetected;
   }

   public int getControllerIndex() {
      return controllerIndex;
   }

   public boolean isCheatingDetected() {
      return cheatingDetected;
   }

   @Override
   public String toString() {
      return "UpdateCheatingDetected" + " controllerIndex=" + controllerIndex + " cheatingDetected=" + cheatingDetected;
   }
}
