/* Stand-in for the vendor's com.vue.core.ui.component.FocusBorderedComponent: a component that shows a focus indicator. */
package com.vue.core.ui.component;

import java.awt.Color;

/** A component that draws a focus indicator following a {@link FocusIndicatorPolicy}. */
public interface FocusBorderedComponent {

    FocusBorderStrategy getFocusBorderStrategy();

    void setFocusBorderStrategy(FocusBorderStrategy strategy);

    /** Gives the focus indicator of the strategy, if any, the colour. */
    default void setFocusIndicatorColor(Color color) {
        if (getFocusBorderStrategy() != null) {
            getFocusBorderStrategy().applyFocusColor(color);
        }
    }

    /** Gives the strategy, if any, the policy. */
    default void setFocusIndicatorPolicy(FocusIndicatorPolicy policy) {
        if (getFocusBorderStrategy() != null) {
            getFocusBorderStrategy().setPolicy(policy);
        }
    }
}
