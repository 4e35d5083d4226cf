/*
 * A Runnable that publishes a message as a target component's accessible description. It then asks
 * focus to move to the target, and once that request is accepted, back to the previous owner. It
 * does nothing when there was no previous focus owner.
 */
package vue.exam.driver.accessibility;

import java.awt.Component;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

class FocusRequestTask implements Runnable {
  private final Component previousOwner;
  private final Component target;
  private final String message;

  private FocusRequestTask(@Nullable final Component previousOwner,
                   @Nonnull final Component target,
                   @Nonnull final String message) {
    this.previousOwner = previousOwner;
    this.target = target;
    this.message = message;
  }

  @Override
  public void run() {
    if (previousOwner != null) {
      // Clearing first means the next set is seen as a change even when the same message repeats.
      // A property change between equal non-null values is not fired.
      target.getAccessibleContext().setAccessibleDescription(null);
      target.getAccessibleContext().setAccessibleDescription(message);
      if (target.requestFocusInWindow()){
        //give the focus back to the previous owner
        previousOwner.requestFocusInWindow();
      }
    }
  }

  /**
   * The marker only selects this package-visible constructor; AccessibilityAnnouncer passes null
   * for it.
   */
  FocusRequestTask(Component previousOwner, Component target, String message, ConstructorMarker marker) {
    this(previousOwner, target, message);
  }
}
