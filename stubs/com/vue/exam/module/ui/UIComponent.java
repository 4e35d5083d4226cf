/* Stand-in for the vendor's com.vue.exam.module.ui.UIComponent: a visual component of an exam module (plugin). */
package com.vue.exam.module.ui;

import javax.swing.JComponent;

/** A component that an exam module (plugin) shows on an item page. */
public interface UIComponent {

    JComponent getComponent();

    /** Applies the driver's runtime configuration (the XML written for the current medium and view mode). */
    void applyRuntimeConfig(String configuration);

    boolean isFixedHeight();

    boolean isFixedWidth();

    void release();
}
