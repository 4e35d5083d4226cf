/* Stand-in for the vendor's com.vue.exam.module.ui.markup.MarkupComponent: a component whose content can be highlighted and struck through. */
package com.vue.exam.module.ui.markup;

import java.awt.Color;

/** A component whose content regions can be highlighted and struck through. */
public interface MarkupComponent {

    /** Enables markup: selections go to the controller. */
    void configure(MarkupController controller, Color strikethroughColor, boolean allowHighlighting,
            boolean allowStrikethrough);

    void addHighlight(Color color, MarkupRegion region);

    void changeHighlight(Color color, MarkupRegion oldRegion, MarkupRegion newRegion);

    void removeHighlight(Color color, MarkupRegion region);

    void addStrikethrough(MarkupRegion region);

    void changeStrikethrough(MarkupRegion oldRegion, MarkupRegion newRegion);

    void removeStrikethrough(MarkupRegion region);

    /** Clears the current selection. */
    void removeExistingSelection();

    void release();
}
