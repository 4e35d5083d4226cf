package vue.exam.driver.ui.frame;

import java.awt.event.ActionListener;

import vue.exam.driver.control.sequencing.ReviewRequest;

/**
 * A factory for creating component listeners that respond to user actions that
 * are intended to result in the display of an associated item.
 */
public interface ReviewSelectionListenerFactory
{
  /**
   * Creates and returns to the caller a component
   * listener/responder that is specific to the type of review at hand
   * (hyperlink, button, menu item, etc).
   *
   * @param request
   *          The request that should be submitted to the backing sequencer when
   *          this component is activated by the user (in whatever way is
   *          appropriate to the component).
   *
   * @return An {@code ActionListener} that has been appropriately configured to
   *         fulfill the semantics of a component as used for a review.
   */
  ActionListener makeReviewSelectionListener(ReviewRequest request);

  /**
   * Creates a listener for hyperlinks that launch a review.
   *
   * @return An {@code ActionListener} for review hyperlinks.
   */
  ActionListener makeHyperLinkListener();
}
