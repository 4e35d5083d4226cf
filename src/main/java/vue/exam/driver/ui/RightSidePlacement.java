/*
 * Places the target inside the reference's right edge, leaving gap pixels to that edge, and
 * centres it vertically on the reference.
 */
package vue.exam.driver.ui;

import java.awt.Component;

final class RightSidePlacement implements ComponentPlacement {

  @Override
  public void placeComponent(final Component reference, final Component target, final int gap,
          final int offset, final boolean apply) {

    // Example: a reference at x=100, y=50 sized 400x200 gives ux=500, uy=150; a 60x40 target with
    // gap 10 lands at (430, 130).
    final int ux = reference.getWidth() + reference.getLocation().x;
    final int uy = reference.getHeight() / 2 + reference.getLocation().y;
    target.setLocation(ux - (target.getWidth() + gap), uy - target.getHeight() / 2);
  }
}
