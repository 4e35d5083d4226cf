/*
 * Picks one of the two placement strategies held in DialogPositioner's static fields by the gap
 * flag and forwards all arguments unchanged, so the choice is made again on every call.
 */
package vue.exam.driver.ui;

import java.awt.Component;

final class ComponentPlacementDelegate implements ComponentPlacement {

  @Override
  public void placeComponent(final Component reference, final Component target, final int width,
          final int height, final boolean gap) {

    // true selects primaryPlacement and false selects secondaryPlacement; the flag itself is still
    // passed on to the chosen strategy.
    final ComponentPlacement placement =
            gap ? DialogPositioner.primaryPlacement : DialogPositioner.secondaryPlacement;

    placement.placeComponent(reference, target, width, height, gap);
  }
}
