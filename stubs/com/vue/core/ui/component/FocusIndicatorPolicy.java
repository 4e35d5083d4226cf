/* Stand-in for the vendor's com.vue.core.ui.component.FocusIndicatorPolicy: when a component draws its focus indicator. */
package com.vue.core.ui.component;

/** When a {@link FocusBorderedComponent} draws its focus indicator. */
public enum FocusIndicatorPolicy {
    /** Only the look and feel's own focus painting. */
    SHOW_DEFAULT,
    /** The focus indicator is drawn while the component has the keyboard focus. */
    SHOW_WHEN_ACCESSIBLE;
}
