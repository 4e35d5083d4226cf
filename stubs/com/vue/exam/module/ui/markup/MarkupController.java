/* Stand-in for the vendor's com.vue.exam.module.ui.markup.MarkupController: receives the candidate's text selections for markup. */
package com.vue.exam.module.ui.markup;

import java.util.List;

/** Receives the regions the candidate selects in a markup component. */
public interface MarkupController {

    /** A new selection starts (the mouse was pressed). */
    void beginSelection();

    /** The regions now selected. */
    void setSelection(List<MarkupRegion> regions);
}
