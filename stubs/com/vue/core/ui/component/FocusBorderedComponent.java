/* Stand-in for the vendor's com.vue.core.ui.component.FocusBorderedComponent: a component that shows a focus indicator. */
package com.vue.core.ui.component;

import java.awt.Color;

/** A component that draws a focus indicator following a {@link FocusIndicatorPolicy}. */
public interface FocusBorderedComponent {

    FocusBorderStrategy getFocusBorderStrategy();

    void setFocusBorderStrategy(FocusBorderStrategy strategy);

    void setFocusIndicatorColor(Color color);

    void setFocusIndicatorPolicy(FocusIndicatorPolicy policy);
}
